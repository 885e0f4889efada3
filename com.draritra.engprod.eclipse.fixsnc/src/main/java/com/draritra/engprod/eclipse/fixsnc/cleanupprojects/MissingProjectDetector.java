package com.draritra.engprod.eclipse.fixsnc.cleanupprojects;

import com.google.common.collect.Lists;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;

/**
 * Utilities to detect missing Eclipse projects.
 * <p>
 * This detector identifies projects contained within the Eclipse workspace
 * that live inside a known Git repository but are neither part of the
 * repository's current tree nor staged in its index.
 */
public class MissingProjectDetector {

    /**
     * Scan the current workspace to find what projects do not belong with the
     * Git repository.
     */
    public static List<IProject> checkWorkspace() throws Exception {
        WorkspaceRepos repos = WorkspaceRepos.builder();
        IWorkspace workspace = ResourcesPlugin.getWorkspace();
        // getProjects(IResource.NONE) returns every project in the workspace, open or closed, so
        // closed leftovers are found too.
        IProject[] projects = workspace.getRoot().getProjects(IResource.NONE);

        return buildBadProjects(projects, repos);
    }

    /**
     * Keeps the workspace order of the projects; an empty workspace yields an empty list.
     */
    private static List<IProject> buildBadProjects(IProject[] projects,
            WorkspaceRepos repos) {
        List<IProject> result = Lists.newArrayList();
        for (IProject project : projects) {
            // isKnownProject answers true for projects outside every listed repository, so only
            // in-repo projects missing from the tree and index end up here.
            if (!repos.isKnownProject(project)) {
                result.add(project);
            }
        }

        return result;
    }
}
