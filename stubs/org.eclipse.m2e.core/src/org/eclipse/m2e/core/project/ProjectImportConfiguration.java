/*
 * Stand-in for m2e (org.eclipse.m2e.core), which no registry we reach serves: only the members the
 * plug-ins call.
 */
package org.eclipse.m2e.core.project;

/**
 * How projects are imported; the stand-in has no settings to give.
 */
public class ProjectImportConfiguration {
}
