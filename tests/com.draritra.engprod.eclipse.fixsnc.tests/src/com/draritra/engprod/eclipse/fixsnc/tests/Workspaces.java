package com.draritra.engprod.eclipse.fixsnc.tests;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jgit.api.Git;

/**
 * Real workspace projects and Git repositories for the tests.
 */
public final class Workspaces {
    private Workspaces() {
    }

    /** Lists the given .git folders in EGit's repository preference, as EGit does. */
    public static void setRepositoryView(String value) {
        // Several .git folders go in one colon-separated value. An empty value lists none.
        InstanceScope.INSTANCE.getNode("org.eclipse.egit.core").put("GitRepositoriesView.GitDirectories", value);
    }

    /** A repository in dir with the given files committed. */
    public static Git commit(File dir, String... files) throws Exception {
        // A fixed initial branch and unsigned commits keep the result independent of the user's
        // Git configuration.
        Git git = Git.init().setDirectory(dir).setInitialBranch("main").call();
        for (String file : files) {
            // Each file's content is its own path.
            stage(git, file, file);
        }
        git.commit().setMessage("files").setSign(false).call();
        return git;
    }

    /** Writes the file in the repository's work tree and adds it to the index. */
    public static void stage(Git git, String file, String content) throws Exception {
        write(new File(git.getRepository().getWorkTree(), file), content);
        // file is relative to the work tree and is also the add pattern, so it takes forward
        // slashes.
        git.add().addFilepattern(file).call();
    }

    public static void write(File file, String content) throws IOException {
        // Files.writeString fails if the parent folders are missing.
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), content);
    }

    /** An open project at the given folder. */
    public static IProject project(String name, File location) throws CoreException {
        IWorkspace workspace = ResourcesPlugin.getWorkspace();
        IProject project = workspace.getRoot().getProject(name);
        IProjectDescription description = workspace.newProjectDescription(name);
        description.setLocation(new Path(location.getAbsolutePath()));
        // Creating the project writes its .project file into the location, the file the removal
        // tests expect to remain.
        project.create(description, null);
        project.open(null);
        return project;
    }

    /** Removes every project from the workspace, keeping the files. */
    public static void clear() throws CoreException {
        for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
            // deleteContent false keeps the files on disk. force true deletes even when resources
            // are out of sync with disk.
            project.delete(false, true, null);
        }
        // Cleared so no test sees the repositories of an earlier test.
        setRepositoryView("");
    }
}
