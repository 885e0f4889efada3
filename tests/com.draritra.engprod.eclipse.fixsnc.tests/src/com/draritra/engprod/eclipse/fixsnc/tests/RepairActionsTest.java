/*
 * Runs each repair action's worker alone through a RepairWorkspaceJob on the live workspace and
 * checks its effect on disk, in the workspace or in the log. The Workspaces helper builds the
 * fixtures: temporary Git repositories, projects at given locations and the repository view
 * preference. tearDown clears them after each test. The repair helper waits for the job, so every
 * assertion sees the finished result.
 */
package com.draritra.engprod.eclipse.fixsnc.tests;

import static com.draritra.engprod.eclipse.fixsnc.tests.Workspaces.commit;
import static com.draritra.engprod.eclipse.fixsnc.tests.Workspaces.project;
import static com.draritra.engprod.eclipse.fixsnc.tests.Workspaces.setRepositoryView;
import static com.draritra.engprod.eclipse.fixsnc.tests.Workspaces.stage;
import static com.draritra.engprod.eclipse.fixsnc.tests.Workspaces.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.draritra.engprod.eclipse.fixsnc.repairworkspace.RepairAction;
import com.draritra.engprod.eclipse.fixsnc.repairworkspace.RepairActions;
import com.draritra.engprod.eclipse.fixsnc.repairworkspace.RepairWorkspaceJob;
import com.draritra.engprod.eclipse.fixsnc.repairworkspace.repairactions.AbstractRepairWorker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jgit.api.Git;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each repair action run through RepairWorkspaceJob on the real workspace.
 */
public class RepairActionsTest {
    @TempDir
    File fDir;

    @AfterEach
    public void tearDown() throws Exception {
        Workspaces.clear();
    }

    /**
     * Wraps one worker in a list and blocks on join, so getResult is the final status and not the
     * null a still-running job gives.
     */
    private static IStatus repair(RepairAction action) throws InterruptedException {
        RepairWorkspaceJob job = new RepairWorkspaceJob(List.of(action.getWorker()));
        job.schedule();
        job.join();
        return job.getResult();
    }

    @Test
    public void pullBringsInTheOriginsNewCommits() throws Exception {
        File origin = new File(fDir, "origin");
        Git originGit = commit(origin, "app/a.txt");
        File clone = new File(fDir, "clone");
        // Cloning by file URI sets origin to the first repository, so a commit made there later is
        // what the pull must bring in.
        Git.cloneRepository().setURI(origin.toURI().toString()).setDirectory(clone).call().close();
        project("app", new File(clone, "app"));
        setRepositoryView(new File(clone, ".git").getPath());
        // The commit lands in origin after the clone, so b.txt reaches the clone only through the
        // pull; signing is off so no key is needed.
        stage(originGit, "app/b.txt", "b");
        originGit.commit().setMessage("b").setSign(false).call();

        assertTrue(repair(RepairActions.PULL_GIT).isOK());
        assertTrue(new File(clone, "app/b.txt").isFile());
    }

    @Test
    public void refreshShowsFilesChangedOnDisk() throws Exception {
        IProject project = project("refreshed", new File(fDir, "refreshed"));
        write(new File(fDir, "refreshed/new.txt"), "new");
        // write goes straight to disk, so the workspace doesn't see new.txt until a refresh.
        assertFalse(project.getFile("new.txt").exists());

        repair(RepairActions.REFRESH_PROJECTS);
        assertTrue(project.getFile("new.txt").exists());
    }

    @Test
    public void removeMissingRemovesOnlyProjectsGitDoesNotKnowOnEveryRun() throws Exception {
        File repo = new File(fDir, "repo");
        Git git = commit(repo, "kept/a.txt");
        // staged/a.txt is only added to the index and never committed, yet the staged project must
        // still count as known.
        stage(git, "staged/a.txt", "a");
        setRepositoryView(new File(repo, ".git").getPath());
        IProject kept = project("kept", new File(repo, "kept"));
        IProject staged = project("staged", new File(repo, "staged"));
        // outside lies in no repository of the view, and gone holds no file Git knows.
        IProject outside = project("outside", new File(fDir, "outside"));
        IProject gone = project("gone", new File(repo, "gone"));

        repair(RepairActions.REMOVE_MISSING_PROJECTS);
        assertFalse(gone.exists());
        assertTrue(new File(repo, "gone/.project").isFile());
        assertTrue(kept.exists() && staged.exists() && outside.exists());

        // A project made after the first run shows that the action looks again on each run instead
        // of reusing what it found before.
        IProject goneLater = project("goneLater", new File(repo, "goneLater"));
        repair(RepairActions.REMOVE_MISSING_PROJECTS);
        assertFalse(goneLater.exists());
    }

    @Test
    public void refreshMavenLogsAPomItCannotRead() throws Exception {
        write(new File(fDir, "good/pom.xml"), "<project><modelVersion>4.0.0</modelVersion><artifactId>good</artifactId></project>");
        // This POM breaks off mid-element, so reading it fails while good/pom.xml parses.
        write(new File(fDir, "broken/pom.xml"), "<project><artifactId>");
        project("good", new File(fDir, "good"));
        project("broken", new File(fDir, "broken"));
        // Collects SEVERE records sent to the AbstractRepairWorker logger, to show that the
        // failure is logged while the job still reports OK.
        List<LogRecord> records = new ArrayList<>();
        Handler handler = new Handler() {
            @Override public void publish(LogRecord record) {
                if (record.getLevel() == Level.SEVERE) {
                    records.add(record);
                }
            }
            @Override public void flush() { }
            @Override public void close() { }
        };
        Logger log = Logger.getLogger(AbstractRepairWorker.class.getName());
        log.addHandler(handler);
        try {
            assertTrue(repair(RepairActions.REFRESH_MAVEN).isOK());
        } finally {
            // Removed in finally so the handler can't gather records in later tests.
            log.removeHandler(handler);
        }
        assertEquals(1, records.size());
        assertEquals("Maven refresh failed", records.get(0).getMessage());
        // The cause's message carries the broken POM's workspace path, which tells the failing
        // project apart from the good one.
        assertTrue(records.get(0).getThrown().getMessage().contains("/broken/pom.xml"));
    }

    @Test
    public void rebuildCompilesJavaProjects() throws Exception {
        IWorkspace workspace = ResourcesPlugin.getWorkspace();
        IWorkspaceDescription description = workspace.getDescription();
        // Auto-build is off, so A.class can only come from the rebuild action and not from the
        // workspace building on its own.
        description.setAutoBuilding(false);
        workspace.setDescription(description);
        IProject project = project("javaproj", new File(fDir, "javaproj"));
        write(new File(fDir, "javaproj/src/p/A.java"), "package p; public class A { }");
        // The refresh lets the workspace see src before the Java nature and the classpath are set.
        project.refreshLocal(IProject.DEPTH_INFINITE, null);
        IProjectDescription projectDescription = project.getDescription();
        projectDescription.setNatureIds(new String[] { JavaCore.NATURE_ID });
        project.setDescription(projectDescription, null);
        // The JDK's jrt-fs.jar under java.home is given as a library, so A, which extends Object,
        // compiles without a JRE container.
        IClasspathEntry jdk = JavaCore.newLibraryEntry(new Path(System.getProperty("java.home") + "/lib/jrt-fs.jar"), null, null);
        JavaCore.create(project).setRawClasspath(new IClasspathEntry[] {
                JavaCore.newSourceEntry(project.getFullPath().append("src")), jdk }, project.getFullPath().append("bin"), null);

        repair(RepairActions.REBUILD_PROJECTS);
        assertTrue(new File(fDir, "javaproj/bin/p/A.class").isFile());
    }

    @Test
    public void resetClosesAndReopensAnOpenLauncherOnly() throws Exception {
        // With no glide-launcher project yet, the reset must succeed and do nothing.
        assertTrue(repair(RepairActions.RESET_GLIDE_LAUNCHER).isOK());
        IProject launcher = project("glide-launcher", new File(fDir, "glide-launcher"));
        List<IResourceChangeEvent> closes = new ArrayList<>();
        IResourceChangeListener listener = closes::add;
        // PRE_CLOSE events are collected to count the closes the reset makes.
        ResourcesPlugin.getWorkspace().addResourceChangeListener(listener, IResourceChangeEvent.PRE_CLOSE);
        try {
            repair(RepairActions.RESET_GLIDE_LAUNCHER);
            // One close and then open again: the reset cycles a launcher that was open.
            assertEquals(1, closes.size());
            assertTrue(launcher.isOpen());

            launcher.close(null);
            closes.clear();
            // A closed launcher is left alone, with no close event, and it stays closed.
            assertTrue(repair(RepairActions.RESET_GLIDE_LAUNCHER).isOK());
            assertTrue(closes.isEmpty());
            assertFalse(launcher.isOpen());
        } finally {
            ResourcesPlugin.getWorkspace().removeResourceChangeListener(listener);
        }
    }
}
