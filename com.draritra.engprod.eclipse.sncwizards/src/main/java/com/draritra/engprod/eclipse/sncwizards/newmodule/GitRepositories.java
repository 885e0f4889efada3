/*
 * Lists the Git repositories known to EGit's Repositories view and supplies a combo viewer that
 * shows them by folder name. getRepositoryViewEntries reads EGit's instance-scope preference that
 * holds the view's .git directories and turns each one into its working-tree path string. Those
 * strings become the combo's elements, and GitRepositoryLabelProvider renders each with the
 * repository icon and the last segment of its path.
 */
package com.draritra.engprod.eclipse.sncwizards.newmodule;

import com.draritra.engprod.eclipse.sncwizards.SncWizardResources;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

public class GitRepositories {

    private static final String GIT_REPOSITORIES_VIEW_GIT_DIRECTORIES = "GitRepositoriesView.GitDirectories";
    private static final String ORG_ECLIPSE_EGIT_CORE = "org.eclipse.egit.core";

    public static class GitRepositoryLabelProvider extends LabelProvider {

        @Override
        public Image getImage(Object element) {
            return SncWizardResources.IMAGE_REPOSITORY;
        }

        /**
         * Shows only the last path segment, e.g. "/home/u/work/app" gives "app"; null or empty
         * text and text with no segments get placeholder labels instead.
         */
        @Override
        public String getText(Object element) {
            if(null==element) {
                return "<null>";
            }
            String text = element.toString();
            if(text.isEmpty()) {
                return "<empty>";
            }
            IPath path = new Path(text);
            // Text such as "/" has no segments and lands here.
            if(path.segmentCount()<1) {
                return "<bad-repo>";
            }
            return path.lastSegment();
        }

    }

    public static ComboViewer createComboViewer(Composite parent) {
        ComboViewer result = new ComboViewer(parent);
        result.setLabelProvider(new GitRepositoryLabelProvider());
        result.setContentProvider(new ArrayContentProvider());
        return result;
    }

    /**
     * Splits the preference value on ':' and keeps only entries whose last segment is .git,
     * returning their parent directories, e.g. "/a/r1/.git:/a/r2/.git" gives ["/a/r1", "/a/r2"].
     * An absent preference defaults to "", which yields an empty list.
     */
    public static List<String> getRepositoryViewEntries() {
        IEclipsePreferences preferences = InstanceScope.INSTANCE.getNode(ORG_ECLIPSE_EGIT_CORE);
        String egitRepos = preferences.get(GIT_REPOSITORIES_VIEW_GIT_DIRECTORIES, "");
        List<String> repoList = new ArrayList<>();
        for( String repo : egitRepos.split("\\:")) {
            IPath path = new Path(repo);
            if( ".git".equals(path.lastSegment())) {
                // Converted through File so the string uses the platform's separators, the same
                // form NewModuleWizardPage produces with IPath.toOSString when it compares paths.
                repoList.add(path.removeLastSegments(1).toFile().toString());
            }
        }
        return repoList;
    }

}
