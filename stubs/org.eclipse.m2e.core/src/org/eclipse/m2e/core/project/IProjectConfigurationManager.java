/*
 * Stand-in for m2e (org.eclipse.m2e.core), which no registry we reach serves: only the members the
 * plug-ins call.
 */
package org.eclipse.m2e.core.project;

import org.apache.maven.model.Model;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Creates Maven projects in the workspace.
 */
public interface IProjectConfigurationManager {
    /**
     * Creates and opens a Java project at the location, with the model as its pom.xml and the
     * folders as its source folders.
     */
    void createSimpleProject(IProject project, IPath location, Model model, String[] folders,
            ProjectImportConfiguration configuration, IProgressMonitor monitor) throws CoreException;
}
