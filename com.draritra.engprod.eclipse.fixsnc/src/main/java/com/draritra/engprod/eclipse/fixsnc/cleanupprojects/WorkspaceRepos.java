package com.draritra.engprod.eclipse.fixsnc.cleanupprojects;

import com.google.common.collect.Maps;
import com.draritra.engprod.eclipse.platform.Repositories;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.resources.IProject;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevTree;
import org.eclipse.jgit.treewalk.TreeWalk;

/**
 * "Current" state of all the configured/listed repositories.
 * <p>
 * Helper class to manage the state of the repositories and how their "current"
 * data maps to the Eclipse workspace.
 */
public class WorkspaceRepos {
    private static final Logger LOG = Logger.getLogger(WorkspaceRepos.class
            .getName());

    /**
     * A null value means the tree for that repository has not been loaded yet.
     */
    private Map<Repository, RevTree> fRepoTrees;

    /* *************************************************************************
     * Builders
     **************************************************************************/

    public WorkspaceRepos(Map<Repository, RevTree> repoTrees) {
        fRepoTrees = repoTrees;
    }

    public static WorkspaceRepos builder() {
        return builder(Repositories.getRepositoryViewEntries());
    }

    public static WorkspaceRepos builder(List<String> repoPaths) {
        Map<Repository, RevTree> repoTrees = Maps
                .newHashMapWithExpectedSize(repoPaths.size());
        // Every repository starts with a null tree; trees are read only when a project inside it
        // is checked.
        for (Repository repository : Repositories.buildRepos(repoPaths)) {
            /*
             * We'll lazy load the tree.
             */
            repoTrees.put(repository, null);
        }

        return new WorkspaceRepos(repoTrees);
    }

    /* *************************************************************************
     * Known Project Check
     **************************************************************************/

    public boolean isKnownProject(IProject project) {
        // Only the first repository that contains the project decides; later repositories are not
        // consulted.
        for (Repository repo : fRepoTrees.keySet()) {
            /*
             * Ignore projects that live outside the repository.
             */
            String projPath = Repositories.getProjectPathInRepo(repo,
                    project.getLocation());
            if (projPath == null) {
                continue;
            }

            /*
             * A corner case: the repository itself is an Eclipse Project.
             */
            if (projPath.isEmpty()) {
                // An empty path means the project location is the repository root, which always
                // counts as part of it.
                return true;
            }

            /*
             * Is this project part of the repository?
             */
            if (isProjectPartOfRepo(repo, projPath))
                return true;

            /*
             * Has the project been recently added? Check the index. If the
             * project is staged, then the absence in the repository tree is
             * understandable.
             */
            return Repositories.isProjectStaged(repo, projPath);
        }

        // A project outside every listed repository is treated as known, so it is never removed.
        return true;
    }

    private boolean isProjectPartOfRepo(Repository repo, String projPath) {
        try {
            RevTree revTree = getRevTree(repo);
            if (TreeWalk.forPath(repo, projPath, revTree) != null)
                return true;
            else
                return false;
        } catch (IOException errIo) {
            String repoName = Repositories.getRepoName(repo);
            LOG.log(Level.INFO, "Unable to validate " + repoName
                    + " for project " + projPath, errIo);
            // A read error reports the project as absent, leaving the staged index check to
            // decide.
            return false;
        }
    }

    private RevTree getRevTree(Repository repo) throws IOException {
        RevTree result = fRepoTrees.get(repo);
        // Uses null as the not-loaded marker, so a repository whose tree comes back null is
        // reloaded on each call.
        if (result != null)
            return result;

        result = Repositories.getCurrentRevTree(repo);
        fRepoTrees.put(repo, result);

        return result;
    }
}
