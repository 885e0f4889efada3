/*
 * Stand-in for m2e (org.eclipse.m2e.core), which no registry we reach serves: only the members the
 * plug-ins call.
 */
package org.eclipse.m2e.core.internal;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.maven.model.Model;
import org.apache.maven.model.io.xpp3.MavenXpp3Writer;
import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IClasspathAttribute;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.m2e.core.project.IProjectConfigurationManager;
import org.eclipse.m2e.core.project.ProjectImportConfiguration;

public class ProjectConfigurationManager implements IProjectConfigurationManager {
    private static final String JRE_CONTAINER = "org.eclipse.jdt.launching.JRE_CONTAINER";
    private static final IClasspathAttribute[] POM_DERIVED = {
            JavaCore.newClasspathAttribute("maven.pomderived", "true") };

    @Override
    public void createSimpleProject(IProject project, IPath location, Model model, String[] folders,
            ProjectImportConfiguration configuration, IProgressMonitor monitor) throws CoreException {
        IProjectDescription description = project.getWorkspace().newProjectDescription(project.getName());
        // A project in the workspace folder keeps the default location, which may not be set.
        if (!location.equals(project.getWorkspace().getRoot().getLocation().append(project.getName()))) {
            description.setLocation(location);
        }
        // This stub sets only the Java nature and builder and ignores the configuration argument,
        // while m2e's createSimpleProject also adds its Maven nature, its Maven builder and a
        // Maven dependencies container on the classpath.
        description.setNatureIds(new String[] { JavaCore.NATURE_ID });
        // Natures given at creation are not configured, so the Java builder is set here.
        ICommand javaBuilder = description.newCommand();
        javaBuilder.setBuilderName(JavaCore.BUILDER_ID);
        description.setBuildSpec(new ICommand[] { javaBuilder });
        project.create(description, monitor);
        project.open(monitor);

        ByteArrayOutputStream pom = new ByteArrayOutputStream();
        try {
            new MavenXpp3Writer().write(pom, model);
        } catch (IOException err) {
            throw new CoreException(Status.error("Unable to write pom.xml", err));
        }
        project.getFile("pom.xml").create(new ByteArrayInputStream(pom.toByteArray()), true, monitor);

        IClasspathEntry[] classpath = new IClasspathEntry[folders.length + 1];
        for (int i = 0; i < folders.length; i++) {
            IFolder folder = project.getFolder(folders[i]);
            createFolder(folder, monitor);
            classpath[i] = JavaCore.newSourceEntry(folder.getFullPath(), new IPath[0], new IPath[0], null, POM_DERIVED);
        }
        classpath[folders.length] = JavaCore.newContainerEntry(new Path(JRE_CONTAINER));
        JavaCore.create(project).setRawClasspath(classpath, project.getFullPath().append("target/classes"), monitor);
    }

    private void createFolder(IContainer folder, IProgressMonitor monitor) throws CoreException {
        if (folder.exists()) {
            return;
        }
        createFolder(folder.getParent(), monitor);
        ((IFolder) folder).create(true, true, monitor);
    }
}
