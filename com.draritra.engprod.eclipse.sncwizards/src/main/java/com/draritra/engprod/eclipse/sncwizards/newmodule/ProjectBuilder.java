/*
 * Creates a new Maven module as an Eclipse workspace project beneath an existing parent module. It
 * reads the parent's pom.xml, builds a child model that points back to it, and asks m2e to create
 * a simple project with a fixed set of source folders. It then sets the project comment, rebuilds
 * the raw classpath with extra attributes stripped, and applies JDT options loaded from a bundled
 * properties resource. Finally it writes a placeholder file into each of those folders that is
 * still empty. createProject drives the whole sequence, and the private helpers share no mutable
 * state.
 */
package com.draritra.engprod.eclipse.sncwizards.newmodule;

import com.draritra.engprod.eclipse.sncwizards.SncWizardResources;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.maven.model.Model;
import org.apache.maven.model.Parent;
import org.apache.maven.model.io.xpp3.MavenXpp3Reader;
import org.codehaus.plexus.util.IOUtil;
import org.codehaus.plexus.util.xml.pull.XmlPullParserException;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IClasspathAttribute;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.m2e.core.MavenPlugin;
import org.eclipse.m2e.core.project.ProjectImportConfiguration;

public class ProjectBuilder {

	private static final String PLACE_HOLDER_FILENAME = "PLACEHOLDER";

	private static final String PLACE_HOLDER_CONTENT = "Delete this file after configuring the containing folder.\n";

	private static final String POM_XML = "pom.xml";

	/**
	 * Passed in place of each entry's extra attributes when cleanClasspathEntry rebuilds an entry.
	 */
	private static final IClasspathAttribute[] NULL_ATTRIBUTES = null;

	/**
	 * Paths relative to the project directory; handed to m2e as the project layout and later
	 * checked for emptiness.
	 */
	private static final String[] SNC_FOLDERS = {
		"src/main/java",
		"src/main/plugins",
		"src/main/resources",
		"src/test/java",
		"src/test/resources",
		};

	private static final String JAVA_SETTINGS = "org.eclipse.jdt.core.prefs";

	/**
	 * projName serves as workspace project name, directory name and artifactId; e.g. containerPath
	 * /ws/root, projName foo, projectParent parent gives project /ws/root/foo and parent pom
	 * /ws/root/parent/pom.xml. POM read and parse errors propagate, while a CoreException is
	 * printed and null is returned, so callers must check for null.
	 */
	public IProject createProject(IPath containerPath, String projName, String projectDescr, String projectParent, IProgressMonitor monitor) throws IOException, XmlPullParserException {
		IPath projectPath = containerPath.append(projName);
		IPath parentPomPath = containerPath.append(projectParent).append(POM_XML);
		IWorkspaceRoot wkspRoot = ResourcesPlugin.getWorkspace().getRoot();
		Model model = buildProjectModel(projectPath, parentPomPath, monitor);
		// Set here because buildProjectModel fills only modelVersion and the parent reference.
		model.setArtifactId(projName);
		model.setDescription(projectDescr);
		IProject project = wkspRoot.getProject(projName);
		ProjectImportConfiguration cfg = new ProjectImportConfiguration();
		try {
			MavenPlugin.getProjectConfigurationManager().createSimpleProject(project, projectPath, model, SNC_FOLDERS, cfg, monitor);
			configProject(project, projectDescr, monitor);
			// Runs after m2e has created the folders, so only folders it left empty get a
			// placeholder.
			addPlaceHolderFile(projectPath.toOSString(), SNC_FOLDERS);
			return project;
		} catch (CoreException e) {
			e.printStackTrace();
			return null;
		}
	}



	private void addPlaceHolderFile(String basedir, String[] folders) {
		for(String name: folders) {
			File folder = new File(basedir, name);
			if (isEmptyFolder(folder)) {
				writeString(new File(folder, PLACE_HOLDER_FILENAME), PLACE_HOLDER_CONTENT);
			}
		}
	}

	/**
	 * An existing file is left untouched, content is encoded with the platform default charset,
	 * and write failures are silently ignored.
	 */
	private void writeString(File file, String content) {
		if(!file.exists()) {
			FileOutputStream fileStream = null;
			try {
				fileStream = new FileOutputStream(file);
				fileStream.write(content.getBytes());
			} catch (IOException e) {
				return;
			} finally {
				if(fileStream!=null) {
					IOUtil.close(fileStream);
				}
			}
		}
	}

	private boolean isEmptyFolder(File folder) {
		// list() yields null when the path is missing or not a readable directory, so such folders
		// also count as empty.
		String[] files = folder.list();
		if (files == null || files.length == 0) {
			return true;
		}
		return false;
	}

	private Model buildProjectModel(IPath projectPath, IPath parentPomPath, IProgressMonitor monitor) throws IOException, XmlPullParserException {
		Model parentModel = loadParentPom(parentPomPath, monitor);
		Parent parent = buildParent(parentModel, parentPomPath, projectPath, monitor);
		Model result = new Model();
		result.setModelVersion(parentModel.getModelVersion());
		result.setParent(parent);
		return result;
	}

	private Model loadParentPom(IPath parentPomPath, IProgressMonitor monitor) throws IOException, XmlPullParserException {
		MavenXpp3Reader parentReader = new MavenXpp3Reader();
		try (Reader reader = new FileReader(parentPomPath.toFile())) {
			return parentReader.read(reader);
		}
	}

	private Parent buildParent(Model parentModel, IPath parentPomPath, IPath projectPath, IProgressMonitor monitor) {
		Parent result = new Parent();
		result.setGroupId(getGroupId(parentModel));
		result.setArtifactId(parentModel.getArtifactId());
		result.setVersion(parentModel.getVersion());
		String relativePath = getRelativePath(parentPomPath, projectPath);
		result.setRelativePath(relativePath);
		return result;
	}

	/**
	 * Falls back to the parent's groupId when the pom inherits it; if the pom has neither a
	 * groupId nor a parent, getParent() is null and this throws NullPointerException.
	 */
	private String getGroupId(Model model) {
		String result = model.getGroupId();
		if(result!=null){
			return result;
		}
		return model.getParent().getGroupId();
	}

	private String getRelativePath(IPath parentPomPath, IPath projectPath) {
		if(projectPath.isRoot() || projectPath.isEmpty()) {
			return null;
		}
		// E.g. projectPath /ws/root/foo and parentPomPath /ws/root/parent/pom.xml share 2
		// segments, leaving parent/pom.xml and giving "../parent/pom.xml"; the single "../" fits a
		// project that sits one level below the shared prefix.
		int index = projectPath.matchingFirstSegments(parentPomPath);
		// No shared leading segments means no relative path can be formed, so none is set.
		if (index==0) return null;
		IPath relativePath = parentPomPath.removeFirstSegments(index);
		return "../"+relativePath.toString();
	}

	private void configProject(IProject project, String projectDescr, IProgressMonitor monitor) throws CoreException, IOException {
		// The description is a copy that must be written back with setDescription for the comment
		// to take effect.
		IProjectDescription descr = project.getDescription();
		descr.setComment(projectDescr);
		project.setDescription(descr, IResource.NONE, monitor);
		IJavaProject javaProject = JavaCore.create(project);
		if(javaProject!=null) {
			configJavaProject(javaProject, monitor);
		}
	}

	private void configJavaProject(IJavaProject project, IProgressMonitor monitor) throws JavaModelException, IOException {
		// Replaces the whole raw classpath; true lets JDT modify workspace resources while
		// applying it.
		project.setRawClasspath(cleanClasspath(project), true, monitor);
		applySettings(project, monitor);
	}

	/**
	 * Keeps the original entry order; any null result from cleanClasspathEntry would be dropped.
	 */
	private IClasspathEntry [] cleanClasspath(IJavaProject project) throws JavaModelException {
		List<IClasspathEntry> builder = new ArrayList<IClasspathEntry>();
		IClasspathEntry[] classpath = project.getRawClasspath();
		for (IClasspathEntry entry : classpath) {
			IClasspathEntry update = cleanClasspathEntry(entry);
			if (update!=null) {
				builder.add(update);
			}
		}
		IClasspathEntry [] result = new IClasspathEntry[builder.size()];
		return builder.toArray(result);
	}

	// Rebuilds the entry without its extra attributes.
	private IClasspathEntry cleanClasspathEntry(IClasspathEntry entry) {
		IClasspathAttribute[] attributes = entry.getExtraAttributes();
		// Entries without extra attributes need no rebuild and are returned unchanged.
		if(attributes == null || attributes.length<1) {
			return entry;
		}
		// Each known kind is recreated through its JavaCore factory, copying path, access rules
		// and export flag (source entries keep patterns and output location), so only the
		// attributes are lost.
		switch(entry.getEntryKind()) {
		case IClasspathEntry.CPE_LIBRARY:
			return JavaCore.newLibraryEntry(
					entry.getPath(),
					entry.getSourceAttachmentPath(),
					entry.getSourceAttachmentRootPath(),
					entry.getAccessRules(),
					NULL_ATTRIBUTES,
					entry.isExported());
		case IClasspathEntry.CPE_PROJECT:
			return JavaCore.newProjectEntry(
					entry.getPath(),
					entry.getAccessRules(),
					entry.combineAccessRules(),
					NULL_ATTRIBUTES,
					entry.isExported());
		case IClasspathEntry.CPE_SOURCE:
			return JavaCore.newSourceEntry(
					entry.getPath(),
					entry.getInclusionPatterns(),
					entry.getExclusionPatterns(),
					entry.getOutputLocation(),
					NULL_ATTRIBUTES);
		case IClasspathEntry.CPE_VARIABLE:
			return JavaCore.newVariableEntry(
					entry.getPath(),
					entry.getSourceAttachmentPath(),
					entry.getSourceAttachmentRootPath(),
					entry.getAccessRules(),
					NULL_ATTRIBUTES,
					entry.isExported());
		case IClasspathEntry.CPE_CONTAINER:
			return JavaCore.newContainerEntry(
					entry.getPath(),
					entry.getAccessRules(),
					NULL_ATTRIBUTES,
					entry.isExported());
		}
		// Any other entry kind is kept as it is, attributes included.
		return entry;
	}

	private void applySettings(IJavaProject project, IProgressMonitor monitor) throws IOException {
		Properties settings = buildProjectSetting();
		// Each key from the bundled prefs file becomes a project-specific JDT option, overriding
		// the workspace value for that key.
		for (String optionName : settings.stringPropertyNames()) {
			String optionValue = (String) settings.get(optionName);
			project.setOption(optionName, optionValue);
		}
	}

	private Properties buildProjectSetting() throws IOException {
		// The prefs resource is located relative to this class and parsed in java.util.Properties
		// format.
		URL settingsUrl = SncWizardResources.getClassResourceURL(getClass(), JAVA_SETTINGS);
		Properties result = new Properties();
		try (InputStream settingsStream = settingsUrl.openConnection().getInputStream()) {
			result.load(settingsStream);
		}
		return result;
	}


}
