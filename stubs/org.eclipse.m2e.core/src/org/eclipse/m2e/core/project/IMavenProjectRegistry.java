/*
 * Stand-in for m2e (org.eclipse.m2e.core), which no registry we reach serves: only the members the
 * plug-ins call.
 */
package org.eclipse.m2e.core.project;

import java.util.Collection;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * The Maven models of the workspace projects.
 */
public interface IMavenProjectRegistry {
    /**
     * Reads each pom.xml again and keeps its model for its project.
     *
     * @throws CoreException for a POM that can't be read.
     */
    void refresh(Collection<IFile> pomFiles, IProgressMonitor monitor) throws CoreException;
}
