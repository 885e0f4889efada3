package com.draritra.engprod.eclipse.platform;

import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jgit.lib.IndexDiff;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.lib.RepositoryBuilder;
import org.eclipse.jgit.revwalk.RevTree;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.treewalk.FileTreeIterator;
import org.eclipse.jgit.treewalk.filter.PathFilter;

/**
 * Helper methods for working with JGit objects.
 */
public class Repositories {
  public static final String HEAD_REF = "HEAD";
  
  private static final String GIT_FOLDER_NAME = ".git";
  private static final Logger LOG = Logger.getLogger(Repositories.class.getName());
  private static final String GIT_REPOSITORIES_VIEW_GIT_DIRECTORIES = "GitRepositoriesView.GitDirectories";
  private static final String ORG_ECLIPSE_EGIT_CORE = "org.eclipse.egit.core";

  private Repositories() {}

  /**
   * Get the preference values from the Git Repositories view.
   */
  public static List<String> getRepositoryViewEntries() {
    // egit preference where the value is stored: org.eclipse.egit.core/GitRepositoriesView.GitDirectories
    IEclipsePreferences preferences = InstanceScope.INSTANCE.getNode(ORG_ECLIPSE_EGIT_CORE);
    String egitRepos = preferences.get(GIT_REPOSITORIES_VIEW_GIT_DIRECTORIES, "");
    List<String> repoList = Lists.newArrayList();
    // The pattern escapes ':' as a regex, so the list is split on colons; an unset preference
    // yields one empty entry, not an empty list, because split on "" returns [""].
    for (String repo : egitRepos.split("\\:")) {
      repoList.add(repo);
    }
    return repoList;
  }
  
  /**
   * Attempt to load all repos from the given paths.
   */
  public static List<Repository> buildRepos(List<String> repoPaths) {
    List<Repository> result = Lists.newArrayListWithExpectedSize(repoPaths.size());
    for (String repoPath : repoPaths) {
      try {
        File repoFile = new File(repoPath);
        // A path that fails to open is skipped, and the repositories after it are still built.
        Repository repository = buildRepo(repoFile);            
        if (repository != null) {
          result.add(repository);
        }
      } catch (IOException errIo) {
        // Logged at INFO and swallowed; callers get a partial list rather than an exception.
        LOG.log(Level.INFO, "Failed to load all repository paths", errIo);
      }
    }      
    return result;
  }

  /**
   * Load a JGit repository from the given .git folder; the folder must exist.
   */
  public static Repository buildRepo(File repoFile) throws IOException {
    RepositoryBuilder builder = new RepositoryBuilder();
    // With mustExist set, build throws IOException instead of creating a repository when the
    // folder is absent.
    builder.setMustExist(true);
    builder.setGitDir(repoFile);
    // A null work tree lets setup derive it from the git dir, e.g. /tmp/x/.git gives /tmp/x.
    builder.setWorkTree(null);
    builder.setup();
    return builder.build();
  }

  /**
   * Return the local path to the given project in the given repository, as a Git repo relative path
   *  (i.e. 'myproj/myfile.txt'), or null if the project path is not in the given repository.
   */
  public static String getProjectPathInRepo(Repository repo, IPath projLoc) {
    File projFile = projLoc.toFile();
    String projPath = projFile.getAbsolutePath();
    // Any project that is in the given repository must have the repo's base path as a prefix.
    File repoRoot = repo.getWorkTree();
    String repoPath = repoRoot.getAbsolutePath();
    // If the project is not in this repo, it will not start with the repo path.
    if (!projPath.startsWith(repoPath)) return null;
    // E.g. repo /tmp/x and project /tmp/x/myproj leave "/myproj", returned as "myproj".
    String result = projPath.substring(repoPath.length());
    // No suffix left gives the project root.
    if (result.isEmpty()) return result;
    // If the character after the repo path is not an os-separator, the project is somewhere else.
    if (!result.startsWith(File.separator)) return null;
    // We have the repo relative path!
    return result.substring(1);
  }

  /**
   * Return true if the given project path (i.e. 'myproj/myfile.txt') has newly added files staged.
   */
  public static boolean isProjectStaged(Repository repo, String projPath) {
    try {
      FileTreeIterator workTree = new FileTreeIterator(repo);
      IndexDiff index = new IndexDiff(repo, HEAD_REF, workTree);
      // Limits the diff to paths under projPath so only that project's staged additions count.
      index.setFilter(PathFilter.create(projPath));
      index.diff();
      // Only files added to the index relative to HEAD count; modified or removed files do not
      // make this true.
      return !index.getAdded().isEmpty();
    } catch (IOException errIo) {
      LOG.log(Level.INFO, "Unable to check repository " + getRepoName(repo) + " for staged project in " + projPath, errIo);
      return false;
    }	
  }
  
  /**
   * Return the tree of the commit that the given ref resolves to.
   */
  public static RevTree getRevTree(Repository repo, String ref) throws IOException {
    // resolve returns null for an unknown ref, which parseCommit cannot accept, so a repository
    // with no commits fails here with an IOException.
    ObjectId headCommit = repo.resolve(ref);
    if (headCommit == null) throw new IOException("Unable to resolve " + ref);
    try (RevWalk revWalk = new RevWalk(repo)) {
      return revWalk.parseCommit(headCommit).getTree();
    }
  }
  
  /**
   * Wrapper around getRevTree, looks at HEAD revision.
   */
  public static RevTree getCurrentRevTree(Repository repo) throws IOException {
    return getRevTree(repo, HEAD_REF);
  }
  
  
  
  /**
   * Return the name of the repository, which is the name of the parent folder in normal git.
   *  (e.g. /tmp/x/.git will return x)
   */
  public static String getRepoName(Repository repo) {
    // A bare repository has no work tree, so the git directory's own name is used instead.
    if (repo.isBare()) {
      File path = repo.getDirectory();
      return path.getName();
    } else {
      return repo.getWorkTree().getName();
    }
  }
  
  /**
   * @return the set of git folders of open projects, if any.
   */
  public static Set<String> getOpenGitFolders() {
    // ImmutableSet drops duplicates, so projects sharing one parent .git give a single entry.
    ImmutableSet.Builder<String> builder = ImmutableSet.builder();
    for (IProject project : getOpenProjects()) {
      String gitDir = getGitFolder(project);
      if (gitDir != null) {
        builder.add(gitDir);
      }
    }
    return builder.build();
  }
  
  /**
   * @return the git folder for the given project, or null.
   */
  private static String getGitFolder(IProject project) {
    IPath projectLocation = project.getLocation();
    IFolder gitFolder = project.getFolder(GIT_FOLDER_NAME);
    // A .git inside the project wins over one in the parent folder.
    if (gitFolder.exists()) {
      return gitFolder.getLocation().toOSString();
    }

      // Only the immediate parent is checked; a .git two or more levels up is not found.
      File parent = projectLocation.toFile().getParentFile();
      File parentGitFolder = new File(parent, GIT_FOLDER_NAME);
      if (parentGitFolder.exists()) {
        return parentGitFolder.getPath();
      }
    
    return null;
  }
  
  private static Iterable<IProject> getOpenProjects() {
    // Lazily filtered view; project open state is read when the result is iterated, not when this
    // is called.
    return Iterables.filter(getWorkspaceProjects(), new Predicate<IProject>() {
      @Override public boolean apply(IProject project) {
        return project.isOpen();
      }
    });  
  }
  
  private static Iterable<IProject> getWorkspaceProjects() {
    return Arrays.asList(getWorkspaceRoot().getProjects());
  }
  
  private static IWorkspaceRoot getWorkspaceRoot() {
    return ResourcesPlugin.getWorkspace().getRoot();
  }
}
