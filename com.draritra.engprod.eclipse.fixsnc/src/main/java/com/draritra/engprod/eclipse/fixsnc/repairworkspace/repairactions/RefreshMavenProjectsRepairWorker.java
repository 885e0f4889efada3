/*
 * Refreshes, in one Maven session, every workspace project that has a pom.xml at its top level.
 * execute begins the task sized by the project count. updateProjectConfiguration then collects
 * those pom files and runs the project registry refresh inside IMaven.execute, online and with
 * dependency updates forced. A failure in the Maven session or in the registry refresh is logged
 * rather than thrown, and the returned status map is stored in fResult.
 */
package com.draritra.engprod.eclipse.fixsnc.repairworkspace.repairactions;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.m2e.core.MavenPlugin;
import org.eclipse.m2e.core.embedder.ICallable;
import org.eclipse.m2e.core.embedder.IMaven;
import org.eclipse.m2e.core.embedder.IMavenExecutionContext;
import org.eclipse.m2e.core.project.IMavenProjectRegistry;

public class RefreshMavenProjectsRepairWorker extends AbstractRepairWorker
{
    private static final String POM_FILE_NAME = "pom.xml";
    /**
     * Passed to IMaven.execute: false lets Maven reach remote repositories, and true forces
     * dependencies to be updated.
     */
    private static final boolean OFFLINE = false;
    private static final boolean FORCE_UPDATE_DEPENDENCIES = true;

    /**
     * Holds the last map from updateProjectConfiguration and stays null until execute has run.
     */
    private Map<String, IStatus> fResult;


    public RefreshMavenProjectsRepairWorker(String label)
    {
        super(label);
    }

    @Override
    public int computeWork()
    {
        // Counts all projects, not only those with a pom.xml, so a workspace of 10 projects with 3
        // poms still gives a total of 10.
        return getProjects().length;
    }

    @Override
    public void execute(IProgressMonitor monitor)
    {
        startRepair(monitor);
        refreshMavenProjects(getProjects(), monitor);
    }

    private void refreshMavenProjects(IProject[] projects,
                                      IProgressMonitor monitor)
    {
        monitor.subTask("Refreshing Maven dependencies");
        fResult = updateProjectConfiguration(monitor);
    }

    private List<IFile> getPomFiles()
    {
        List<IFile> result = Lists.newArrayList();
        for (IProject project : getProjects())
        {
            // Only a pom.xml directly under the project root is looked for, so nested module poms
            // are not picked up this way.
            IFile resource = project.getFile(POM_FILE_NAME);
            if (resource.exists())
            {
                result.add(resource);
            }
        }

        return result;
    }

    public Map<String, IStatus> updateProjectConfiguration(IProgressMonitor monitor)
    {
        IMaven maven = MavenPlugin.getMaven();
        final List<IFile> pomFiles = getPomFiles();

        ICallable<Map<String, IStatus>> registryRefresher =
                new ICallable<Map<String, IStatus>>()
                {
                    @Override
                    public Map<String, IStatus> call(IMavenExecutionContext context,
                            IProgressMonitor monitor)
                    {
                        return refreshMavenRegistry(pomFiles, monitor);
                    }
                };

        SubMonitor repairMonitor = SubMonitor.convert(monitor);
        // The child takes the project-count share of the converted monitor and is handed to Maven
        // for its run.
        SubMonitor mavenMonitor = repairMonitor.newChild(computeWork(), 1);
        try
        {
            return maven.execute(OFFLINE, FORCE_UPDATE_DEPENDENCIES,
                    registryRefresher,
                    mavenMonitor);
        }
        catch (CoreException e)
        {
            // A CoreException from Maven is logged and gives an empty map.
            logThrown(e, "Maven refresh failed");
            return Collections.emptyMap();
        }
    }

    private Map<String, IStatus>
            refreshMavenRegistry(Collection<IFile> pomFiles,
                                  IProgressMonitor monitor)
    {
        IMavenProjectRegistry projRegistry = MavenPlugin.getMavenProjectRegistry();
        Map<String, IStatus> updateStatus = Maps.newHashMap();

        try
        {
            // The refresh gets pomFiles.size() ticks from the Maven monitor as a nested monitor,
            // and one more tick follows only when it succeeds.
            projRegistry.refresh(pomFiles,
                    new SubProgressMonitor(monitor, pomFiles.size()));
            monitor.worked(1);
        }
        catch (CoreException ex)
        {
            logThrown(ex, "Maven refresh failed");
        }

        return updateStatus;
    }
}
