/*
 * Tests the Git lookups that the repair actions and the Project Cleaner rest on, with real
 * repositories in a temporary folder and real workspace projects. Repositories splits the
 * repository view preference, opens repositories, maps project locations to paths in a work tree
 * and detects newly staged projects. WorkspaceRepos decides which projects Git knows, and
 * MissingProjectDetector lists the others. tearDown calls Workspaces.clear after each test.
 */
package com.draritra.engprod.eclipse.fixsnc.tests;

import static com.draritra.engprod.eclipse.fixsnc.tests.Workspaces.commit;
import static com.draritra.engprod.eclipse.fixsnc.tests.Workspaces.project;
import static com.draritra.engprod.eclipse.fixsnc.tests.Workspaces.setRepositoryView;
import static com.draritra.engprod.eclipse.fixsnc.tests.Workspaces.stage;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.draritra.engprod.eclipse.fixsnc.cleanupprojects.MissingProjectDetector;
import com.draritra.engprod.eclipse.fixsnc.cleanupprojects.WorkspaceRepos;
import com.draritra.engprod.eclipse.platform.Repositories;

import java.io.File;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Path;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.Repository;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules the repair actions and the Project Cleaner rest on: Repositories, WorkspaceRepos and
 * MissingProjectDetector.
 */
public class RepositoriesTest {
    @TempDir
    File fDir;

    @AfterEach
    public void tearDown() throws Exception {
        Workspaces.clear();
    }

    @Test
    public void repositoryViewEntriesAreTheColonSeparatedPreference() {
        // Before this test sets the view, the lookup gives a list with one empty entry, not an
        // empty list; a colon splits the set value into its paths in order.
        assertEquals(List.of(""), Repositories.getRepositoryViewEntries());
        setRepositoryView("/a/.git:/b/.git");
        assertEquals(List.of("/a/.git", "/b/.git"), Repositories.getRepositoryViewEntries());
    }

    @Test
    public void buildReposSkipsOnlyThePathThatFailsToOpen() throws Exception {
        String good = commit(new File(fDir, "good"), "a.txt").getRepository().getDirectory().getPath();
        String bad = new File(fDir, "none/.git").getPath();

        // The bad path is tried both first and last, showing that a path that fails to open
        // neither stops the loop nor drops the good one.
        assertEquals(1, Repositories.buildRepos(List.of(good, bad)).size());
        assertEquals(1, Repositories.buildRepos(List.of(bad, good)).size());
    }

    @Test
    public void projectPathInRepoIsRelativeToTheWorkTreeOrNull() throws Exception {
        File root = new File(fDir, "x");
        Repository repo = commit(root, "a.txt").getRepository();

        assertEquals("p/q", Repositories.getProjectPathInRepo(repo, new Path(root + "/p/q")));
        assertEquals("", Repositories.getProjectPathInRepo(repo, new Path(root.getPath())));
        // root + "y/p" starts with root's text but isn't under it as a path, so it must give null,
        // as a path elsewhere does.
        assertNull(Repositories.getProjectPathInRepo(repo, new Path(root + "y/p")));
        assertNull(Repositories.getProjectPathInRepo(repo, new Path(fDir + "/other")));
        assertEquals("x", Repositories.getRepoName(repo));
        // The name is the work tree folder's name for a normal repository and the git folder's own
        // name for a bare one.
        Repository bare = Git.init().setBare(true).setDirectory(new File(fDir, "bare.git")).call().getRepository();
        assertEquals("bare.git", Repositories.getRepoName(bare));
    }

    @Test
    public void onlyNewlyAddedFilesMakeAProjectStaged() throws Exception {
        File root = new File(fDir, "repo");
        Git git = commit(root, "kept/a.txt");
        // kept/a.txt is modified and staged, which must not count; only new/a.txt, absent from
        // HEAD, makes "new" staged.
        stage(git, "kept/a.txt", "changed");
        stage(git, "new/a.txt", "new");

        assertFalse(Repositories.isProjectStaged(git.getRepository(), "kept"));
        assertTrue(Repositories.isProjectStaged(git.getRepository(), "new"));
    }

    @Test
    public void openGitFoldersComeFromOpenProjectsOrTheirParentFolder() throws Exception {
        File outer = new File(fDir, "outer");
        commit(outer, "inner/a.txt");
        File own = new File(fDir, "own");
        commit(own, "a.txt");
        project("inner", new File(outer, "inner"));
        project("inner2", new File(outer, "inner2"));
        project("own", own);
        // inner and inner2 reach outer's .git through their parent folder and own has its .git at
        // its root; deep adds no folder beyond these, and the Set drops duplicates.
        project("deep", new File(outer, "inner/deep"));
        commit(new File(fDir, "closed"), "a.txt");
        // This repository must be left out because its only project is closed.
        project("closed", new File(fDir, "closed")).close(null);

        Set<String> expected = Set.of(new File(outer, ".git").getPath(), new File(own, ".git").getPath());
        assertEquals(expected, Repositories.getOpenGitFolders());
    }

    @Test
    public void knownProjectsAreInHeadStagedAtTheRootOrOutsideEveryRepository() throws Exception {
        File root = new File(fDir, "repo");
        Git git = commit(root, "kept/a.txt");
        stage(git, "staged/a.txt", "a");
        // A project at the work tree root has an empty relative path and must still count as
        // known.
        IProject rootProject = project("root", root);
        IProject kept = project("kept", new File(root, "kept"));
        IProject staged = project("staged", new File(root, "staged"));
        IProject outside = project("outside", new File(fDir, "outside"));
        IProject gone = project("gone", new File(root, "gone"));
        IProject closedGone = project("closedGone", new File(root, "closedGone"));
        // closedGone is closed before the check, yet the detector still lists it, so closed
        // projects aren't skipped.
        closedGone.close(null);

        WorkspaceRepos repos = WorkspaceRepos.builder(List.of(new File(root, ".git").getPath()));
        for (IProject known : new IProject[] { rootProject, kept, staged, outside }) {
            assertTrue(repos.isKnownProject(known), known.getName());
        }
        assertFalse(repos.isKnownProject(gone));

        setRepositoryView(new File(root, ".git").getPath());
        // The expected order, closedGone then gone, is the reverse of the order the projects were
        // created in.
        assertEquals(List.of(closedGone, gone), MissingProjectDetector.checkWorkspace());
    }
}
