/*
 * Tests the Project Cleaner Workspace Mechanic task as the extension registry creates it, against
 * projects inside a temporary Git repository. Each test commits a file, points the repository view
 * preference at the repo's .git folder and makes workspace projects. It then checks evaluate, the
 * description text and run. tearDown calls Workspaces.clear so projects don't carry over into the
 * next test.
 */
package com.draritra.engprod.eclipse.fixsnc.tests;

import static com.draritra.engprod.eclipse.fixsnc.tests.Workspaces.commit;
import static com.draritra.engprod.eclipse.fixsnc.tests.Workspaces.project;
import static com.draritra.engprod.eclipse.fixsnc.tests.Workspaces.setRepositoryView;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.draritra.engprod.eclipse.fixsnc.cleanupprojects.ProjectCleaner;
import com.google.eclipse.mechanic.CompositeTask;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Project Cleaner task, created through its registration with Workspace Mechanic.
 */
public class ProjectCleanerTest {
    @TempDir
    File fDir;

    @AfterEach
    public void tearDown() throws Exception {
        Workspaces.clear();
    }

    /**
     * Creates each task registered at the Mechanic extension point in turn and returns the first
     * that is a ProjectCleaner; other tasks are created and dropped.
     */
    private static CompositeTask registeredTask() throws Exception {
        for (IConfigurationElement element : Platform.getExtensionRegistry()
                .getConfigurationElementsFor("com.google.eclipse.mechanic.tasks")) {
            Object task = element.createExecutableExtension("class");
            if (task instanceof ProjectCleaner) {
                return (CompositeTask) task;
            }
        }
        throw new AssertionError("ProjectCleaner is not registered");
    }

    @Test
    public void cleanerRemovesProjectsGitDoesNotKnowAndKeepsTheirFiles() throws Exception {
        File repo = new File(fDir, "repo");
        commit(repo, "kept/a.txt");
        setRepositoryView(new File(repo, ".git").getPath());
        project("kept", new File(repo, "kept"));
        // Only kept/a.txt is committed, so "gone" lies inside the repository but Git knows no file
        // under it, while "kept" is in HEAD.
        IProject gone = project("gone", new File(repo, "gone"));
        CompositeTask task = registeredTask();

        assertFalse(task.evaluate());
        assertTrue(task.getDescription().contains("remove the \"gone\" project from the workspace."));
        task.run();
        assertFalse(gone.exists());
        assertTrue(new File(repo, "gone/.project").isFile());
        assertTrue(task.evaluate());
        // Once nothing is left to remove, the description no longer offers Fix Now.
        assertFalse(task.getDescription().contains("Fix Now"));
    }

    @Test
    public void severalProjectsAreCountedAndNamedInAlphabeticalOrder() throws Exception {
        File repo = new File(fDir, "repo");
        commit(repo, "kept/a.txt");
        setRepositoryView(new File(repo, ".git").getPath());
        // zeta is created before alpha, so "alpha, zeta" in the text shows the names are sorted
        // rather than kept in creation order.
        project("zeta", new File(repo, "zeta"));
        project("alpha", new File(repo, "alpha"));

        assertTrue(registeredTask().getDescription()
                .contains("remove the following 2 projects from the workspace: alpha, zeta."));
    }
}
