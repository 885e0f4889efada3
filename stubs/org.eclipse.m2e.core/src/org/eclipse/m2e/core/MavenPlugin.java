/*
 * Stand-in for m2e (org.eclipse.m2e.core), which no registry we reach serves: only the members the
 * plug-ins call.
 */
package org.eclipse.m2e.core;

import org.eclipse.m2e.core.embedder.IMaven;
import org.eclipse.m2e.core.internal.MavenImpl;
import org.eclipse.m2e.core.internal.MavenProjectRegistry;
import org.eclipse.m2e.core.internal.ProjectConfigurationManager;
import org.eclipse.m2e.core.project.IMavenProjectRegistry;
import org.eclipse.m2e.core.project.IProjectConfigurationManager;

/**
 * Entry point to the Maven services.
 */
public class MavenPlugin {
    private static final IMaven MAVEN = new MavenImpl();
    private static final IMavenProjectRegistry REGISTRY = new MavenProjectRegistry();
    private static final IProjectConfigurationManager CONFIGURATION = new ProjectConfigurationManager();

    private MavenPlugin() {
    }

    public static IMaven getMaven() {
        return MAVEN;
    }

    public static IMavenProjectRegistry getMavenProjectRegistry() {
        return REGISTRY;
    }

    public static IProjectConfigurationManager getProjectConfigurationManager() {
        return CONFIGURATION;
    }
}
