/*
 * Pulls, one after another, the Git repositories whose paths appear both in
 * Repositories.getRepositoryViewEntries and in Repositories.getOpenGitFolders. startRepair sizes
 * the task by that repository count, and execute then builds the list again and pulls each
 * repository. Each repository ticks one unit whether its pull succeeds or fails, and the loop
 * stops between repositories once the monitor is canceled. Each outcome, a PullResult or the
 * GitAPIException, is kept in results keyed by repository.
 */
package com.draritra.engprod.eclipse.fixsnc.repairworkspace.repairactions;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.draritra.engprod.eclipse.platform.Repositories;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.PullCommand;
import org.eclipse.jgit.api.PullResult;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.Repository;

public class PullGitReposRepairWorker extends AbstractRepairWorker
{
    /**
     * JGit takes this as seconds, so each pull may wait up to ten minutes.
     */
    private static final int TIMEOUT = 600;

    private Map<Repository, Object> results = Maps.newHashMap();


    public PullGitReposRepairWorker(String label)
    {
        super(label);
    }

    @Override
    public int computeWork()
    {
        return getOpenRepoList().size();
    }

    @Override
    public void execute(IProgressMonitor monitor)
    {
        startRepair(monitor);
        pullRepos(getOpenRepoList(), monitor);
    }

    private List<Repository> getOpenRepoList()
    {
        List<String> repoPaths = Lists.newArrayList();
        Set<String> workspaceRepos = Repositories.getOpenGitFolders();
        // Order follows the view entries; a path found in only one of the two sources is dropped.
        for (String repo : Repositories.getRepositoryViewEntries())
        {
            if (workspaceRepos.contains(repo))
                repoPaths.add(repo);
        }
        return Repositories.buildRepos(repoPaths);
    }

    private void pullRepos(List<Repository> repos, IProgressMonitor monitor)
    {
        for (Repository repo : repos)
        {
            if (monitor.isCanceled())
                return;
            pullRepo(repo, monitor);
        }
    }

    private void pullRepo(Repository repo, IProgressMonitor monitor)
    {
        try
        {
            reportSubtask(repo, monitor);

            PullCommand pull = new Git(repo).pull();
            pull.setTimeout(TIMEOUT);
            PullResult pullResult = pull.call();
            results.put(repo, pullResult);
        }
        catch (GitAPIException errGit)
        {
            results.put(repo, errGit);
            logThrown(errGit, "Unable to pull {0}", Repositories.getRepoName(repo));
        }
        finally
        {
            // The tick sits in finally so a failed pull still counts toward the total.
            monitor.worked(1);
        }
    }

    private void reportSubtask(Repository repo, IProgressMonitor monitor)
    {
        File gitDir = repo.getDirectory();
        // A repository with no directory, or whose directory has no parent, gets no subtask label
        // but is still pulled.
        if (gitDir == null)
            return;

        File repoDir = gitDir.getParentFile();
        if (repoDir == null)
            return;

        String repoName = repoDir.getName();
        monitor.subTask(format("Pulling {0}", repoName));
    }

}
