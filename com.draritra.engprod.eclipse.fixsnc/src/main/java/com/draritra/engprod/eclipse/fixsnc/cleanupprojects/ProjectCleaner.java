/*
 * Reports and removes workspace projects that MissingProjectDetector flags, as a CompositeTask
 * with a description, an evaluate check and a run step. Each of getDescription, evaluate and run
 * rescans the workspace through checkWorkspace, so no project list is shared between them and the
 * list run deletes can differ from the one shown. A detection failure is logged and treated as an
 * empty list, which makes evaluate report nothing to fix.
 */
package com.draritra.engprod.eclipse.fixsnc.cleanupprojects;

import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.google.eclipse.mechanic.CompositeTask;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Finds projects in the Eclipse workspace that are no longer known to Git and
 * removes them from the workspace.
 *
 * @see MissingProjectDetector
 */
@SuppressWarnings("restriction")
public class ProjectCleaner extends CompositeTask {
    private static final Logger LOG = Logger.getLogger(ProjectCleaner.class
            .getName());

    @Override
    public String getId() {
        return ID;
    }

    @Override
    public String getTitle() {
        return TITLE;
    }

    @Override
    public String getDescription() {
        // An empty list here can also mean detection failed, since checkWorkspace logs the error
        // and returns an empty list.
        List<IProject> badProjs = checkWorkspace(null);

        /*
         * No projects to fix.
         */
        if (badProjs.size() == 0) {
            // Filling {0} with an empty string leaves the description without any project list
            // text.
            return MessageFormat.format(DESCRIPTION, "");
        }

        String listInfo = buildListInfo(badProjs);
        return MessageFormat.format(DESCRIPTION, listInfo);
    }

    @Override
    public boolean evaluate() {
        // True means no project needs removal, so the task counts as already satisfied.
        if (checkWorkspace(null).size() == 0)
            return true;
        else
            return false;
    }

    @Override
    public void run() {
        try {
            // Rescans instead of reusing the description's list, so changes made to the workspace
            // since then are reflected.
            List<IProject> badProjs = checkWorkspace(null);
            for (IProject project : badProjs) {
                deleteProject(null, project);
            }
        } catch (Exception err) {
            // A CoreException from any deletion ends the loop, so projects deleted before it stay
            // deleted and the rest are left in place.
            LOG.log(Level.INFO, "repairs aborted", err);
        }
    }

    /**
     * Build the description text listing the projects that will be removed
     * from the Eclipse workspace.
     */
    private String buildListInfo(List<IProject> badProjs) {
        // A single project uses the singular text, which takes only the name; two or more use the
        // form with a count.
        if (1 == badProjs.size()) {
            return MessageFormat.format(LIST_CONTENT, badProjs.get(0).getName());
        }

        String projList = buildProjectList(badProjs);
        // Example: projects c, a, b give count 3 and the list "a, b, c"; MessageFormat formats the
        // count with the locale's number grouping.
        return MessageFormat.format(LIST_CONTENTS, badProjs.size(), projList);
    }

    private String buildProjectList(List<IProject> badProjs) {
        List<String> badNames = Lists.newArrayListWithExpectedSize(badProjs
                .size());
        for (IProject proj : badProjs) {
            badNames.add(proj.getName());
        }
        // Sorting by name keeps the listed order independent of the workspace's project order.
        Collections.sort(badNames);

        return Joiner.on(", ").join(badNames);
    }

    private List<IProject> checkWorkspace(IProgressMonitor monitor) {
        try {
            return MissingProjectDetector.checkWorkspace();
        } catch (Exception err) {
            LOG.log(Level.INFO, "failed to build project list", err);
        }

        return Collections.emptyList();
    }

    private void deleteProject(IProgressMonitor monitor, IProject project)
            throws CoreException {
        LOG.info("deleting project " + project.getName());
        // With deleteContent false only the workspace entry is removed and the project's files
        // stay on disk; force true keeps out-of-sync resources from failing the delete.
        project.delete(false, true, monitor);
    }

    /* *************************************************************************
     * Text
     **************************************************************************/

    public final String ID = "com.draritra.engprod.eclipse.fixme.cleanupprojects.ProjectCleaner";

    public final String TITLE = "Eclipse Project Cleaner";

    /**
     * In MessageFormat patterns a single quote starts quoted text, so project''s is written with
     * two quotes to print one; {0} receives the text from buildListInfo or an empty string.
     */
    public final String DESCRIPTION = "Cleanup Eclipse Projects in the current workspace\n"
            + "\n"
            + "Projects that no longer exist in the Git repository pose workspace consistency "
            + "problems. This task will close any projects that are within a Git working directory "
            + "but are not known to Git, and delete them from the workspace. No changes are made to "
            + "the project''s on-disk contents.{0}\n"
            + "\n"
            + "Separate steps (e.g. clean-projects.sh) should be used to cleanup the Git clone that "
            + "contains the projects that have been deleted from the workspace.";

    public final String LIST_CONTENT = "\n"
            + "\n"
            + "Selecting Fix Now will remove the \"{0}\" project from the workspace.";

    public final String LIST_CONTENTS = "\n"
            + "\n"
            + "Selecting Fix Now will remove the following {0} projects from the workspace: {1}.";

}
