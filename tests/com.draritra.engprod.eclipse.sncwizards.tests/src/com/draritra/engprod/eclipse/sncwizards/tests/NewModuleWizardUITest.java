/*
 * Tests a new-module wizard by building a temporary folder with a .git directory and several
 * candidate parent folders, pointing the EGit repository preference at its .git folder, and
 * opening the wizard's first page in a real workbench dialog. Each wizard test drives the page's
 * private widgets through reflection and checks the error message shown after each step; the first
 * test then runs Finish and reads back the written pom.xml, folders and workspace project. setUp
 * and tearDown share fRepo, fWizard and fDialog, and tearDown resets the workspace and preference
 * so no test sees another's state. The last test checks how the preference string is split into
 * repository folders.
 */
package com.draritra.engprod.eclipse.sncwizards.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.draritra.engprod.eclipse.sncwizards.newmodule.GitRepositories;
import com.draritra.engprod.eclipse.sncwizards.newmodule.NewModuleWizard;
import com.draritra.engprod.eclipse.sncwizards.newmodule.NewModuleWizardPage;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import org.apache.maven.model.Model;
import org.apache.maven.model.io.xpp3.MavenXpp3Reader;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The New Module wizard: its page's rules, and Finish creating the module through ProjectBuilder.
 */
public class NewModuleWizardUITest {
    /**
     * JUnit gives each test a fresh temporary folder and deletes it afterwards, so a module
     * written by Finish does not carry over.
     */
    @TempDir
    File fDir;

    private File fRepo;
    private NewModuleWizard fWizard;
    private WizardDialog fDialog;

    private static void setRepositoryView(String value) {
        InstanceScope.INSTANCE.getNode("org.eclipse.egit.core").put("GitRepositoriesView.GitDirectories", value);
    }

    /**
     * mkdirs comes first because Files.writeString does not create missing parent folders; an
     * existing file is overwritten.
     */
    private static void write(File file, String content) throws IOException {
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), content);
    }

    @BeforeEach
    public void setUp() throws Exception {
        fRepo = new File(fDir, "repo");
        // Only an empty .git folder is made; no Git repository is initialised.
        new File(fRepo, ".git").mkdirs();
        // The module created by Finish expects parent id com.example:core-parent:2.1, so its
        // groupId comes from this pom's parent section and its version from the pom's own version.
        write(new File(fRepo, "core-parent/pom.xml"), "<project><modelVersion>4.0.0</modelVersion>"
                + "<parent><groupId>com.example</groupId><artifactId>root</artifactId><version>2.0</version></parent>"
                + "<artifactId>core-parent</artifactId><version>2.1</version></project>");
        // The chooser must list only core-parent, so these three must all be left out: a folder
        // without pom.xml, a folder with a pom named lib, and a plain file.
        write(new File(fRepo, "nopom-parent/README"), "");
        write(new File(fRepo, "lib/pom.xml"), "<project/>");
        write(new File(fRepo, "file-parent"), "");
        setRepositoryView(new File(fRepo, ".git").getPath());
    }

    @AfterEach
    public void tearDown() throws Exception {
        // fDialog is null when a test never opened the wizard, as in
        // repositoriesAreTheGitFoldersOfThePreference.
        if (fDialog != null) {
            fDialog.close();
        }
        for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
            // Passing false removes the project from the workspace but keeps its files on disk;
            // the temporary folder cleanup removes them.
            project.delete(false, true, null);
        }
        setRepositoryView("");
    }

    private NewModuleWizardPage open(StructuredSelection selection) {
        fWizard = new NewModuleWizard();
        fWizard.init(PlatformUI.getWorkbench(), selection);
        // create() builds the page controls without opening the dialog modally, so the test thread
        // keeps running and can set widgets and query the page.
        fDialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), fWizard);
        fDialog.create();
        return (NewModuleWizardPage) fWizard.getPages()[0];
    }

    /**
     * The name must match a field declared in NewModuleWizardPage itself, or getDeclaredField
     * throws NoSuchFieldException.
     */
    private static Object field(Object page, String name) throws Exception {
        Field field = NewModuleWizardPage.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(page);
    }

    @Test
    public void finishCreatesTheModuleUnderTheChosenParent() throws Exception {
        IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
        IProject selected = root.getProject("selected");
        IProjectDescription description = selected.getWorkspace().newProjectDescription("selected");
        // The selected project lies inside fRepo, and the next assertion expects the page to take
        // fRepo itself as the container.
        description.setLocation(new Path(new File(fRepo, "selected").getPath()));
        selected.create(description, null);
        selected.open(null);
        NewModuleWizardPage page = open(new StructuredSelection(selected));

        assertEquals(fRepo.getPath(), page.getProjectContainer().toOSString());
        ComboViewer parents = (ComboViewer) field(page, "fParentChooser");
        assertEquals(List.of("core-parent"), parents.getInput());
        // Errors appear one at a time in a fixed order, name, then description, then parent; each
        // setText below clears the current one and exposes the next.
        assertEquals("Project name cannot be empty", page.getErrorMessage());
        ((Text) field(page, "fProjectName")).setText("mymodule");
        assertEquals("Project description cannot be empty", page.getErrorMessage());
        ((Text) field(page, "fProjectDescr")).setText("My module");
        assertEquals("Select a parent project (build-line)", page.getErrorMessage());
        // setSelection notifies the viewer's selection listeners, so the page revalidates as it
        // would on a user's choice.
        parents.setSelection(new StructuredSelection("core-parent"), true);
        assertNull(page.getErrorMessage());
        assertTrue(page.isPageComplete());

        assertTrue(fWizard.performFinish());
        File module = new File(fRepo, "mymodule");
        Model pom = new MavenXpp3Reader().read(new FileReader(new File(module, "pom.xml")));
        assertEquals("mymodule", pom.getArtifactId());
        assertEquals("My module", pom.getDescription());
        // getId gives groupId:artifactId:pom:version, here com.example:core-parent:pom:2.1, and
        // removing ":pom" leaves the expected string.
        assertEquals("com.example:core-parent:2.1", pom.getParent().getId().replace(":pom", ""));
        assertEquals("../core-parent/pom.xml", pom.getParent().getRelativePath());
        for (String folder : new String[] { "src/main/java", "src/main/plugins", "src/main/resources",
                "src/test/java", "src/test/resources" }) {
            assertTrue(new File(module, folder + "/PLACEHOLDER").isFile(), folder);
        }
        IProject project = root.getProject("mymodule");
        assertEquals("My module", project.getDescription().getComment());
        // The Java builder must come first in the build spec.
        assertEquals(JavaCore.BUILDER_ID, project.getDescription().getBuildSpec()[0].getBuilderName());
        IJavaProject javaProject = JavaCore.create(project);
        for (IClasspathEntry entry : javaProject.getRawClasspath()) {
            assertEquals(0, entry.getExtraAttributes().length, entry.toString());
        }
        // Passing false reads only the project-specific value, so this proves 17 was written to
        // the project rather than inherited from the workspace.
        assertEquals("17", javaProject.getOption(JavaCore.COMPILER_COMPLIANCE, false));
    }

    @Test
    public void withoutARepositoryTheLocationIsAskedForFirst() throws Exception {
        // With an empty selection there is no project to take the repository from, so the
        // container stays null and the location error shows even after a name is typed.
        NewModuleWizardPage page = open(StructuredSelection.EMPTY);

        assertFalse(fWizard.canFinish());
        assertNull(page.getProjectContainer());
        ((Text) field(page, "fProjectName")).setText("mymodule");
        assertEquals("Choose the location of the new project", page.getErrorMessage());
        assertFalse(page.isPageComplete());
    }

    @Test
    public void repositoriesAreTheGitFoldersOfThePreference() {
        // Of the colon-separated entries, /w/c is dropped because it does not end in .git, and the
        // other two lose their /.git suffix.
        setRepositoryView("/w/a/.git:/w/b/.git:/w/c");
        assertEquals(List.of("/w/a", "/w/b"), GitRepositories.getRepositoryViewEntries());
        // An empty preference yields an empty list, not one empty entry.
        setRepositoryView("");
        assertTrue(GitRepositories.getRepositoryViewEntries().isEmpty());
    }
}
