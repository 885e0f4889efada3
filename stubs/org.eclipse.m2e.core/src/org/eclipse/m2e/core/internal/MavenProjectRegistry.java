/*
 * Stand-in for m2e (org.eclipse.m2e.core), which no registry we reach serves: only the members the
 * plug-ins call.
 */
package org.eclipse.m2e.core.internal;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.maven.model.Model;
import org.apache.maven.model.io.xpp3.MavenXpp3Reader;
import org.codehaus.plexus.util.xml.pull.XmlPullParserException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.m2e.core.project.IMavenProjectRegistry;

public class MavenProjectRegistry implements IMavenProjectRegistry {
    private final Map<IProject, Model> fModels = new ConcurrentHashMap<>();

    @Override
    public void refresh(Collection<IFile> pomFiles, IProgressMonitor monitor) throws CoreException {
        SubMonitor progress = SubMonitor.convert(monitor, pomFiles.size());
        for (IFile pom : pomFiles) {
            progress.subTask(pom.getFullPath().toString());
            try (InputStream contents = pom.getContents(true)) {
                // This stub only parses the raw POM into a model kept per project, while m2e
                // builds full project facades with parents and dependencies resolved.
                fModels.put(pom.getProject(), new MavenXpp3Reader().read(contents));
            } catch (IOException | XmlPullParserException err) {
                throw new CoreException(Status.error("Unable to read " + pom.getFullPath(), err));
            }
            progress.worked(1);
        }
    }
}
