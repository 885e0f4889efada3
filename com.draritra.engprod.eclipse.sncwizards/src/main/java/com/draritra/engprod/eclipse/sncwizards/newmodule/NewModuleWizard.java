/*
 * Drives the new-module wizard. init records the workbench selection, addPages installs a single
 * NewModuleWizardPage, and performFinish reads that page's fields and passes them to
 * ProjectBuilder.createProject inside the wizard container's progress context. The page calls back
 * into guessContainer to preselect a repository from the recorded selection. getDialogSettings
 * returns this plugin's own settings section, which is fetched or created when the wizard is
 * constructed.
 */
package com.draritra.engprod.eclipse.sncwizards.newmodule;

import com.draritra.engprod.eclipse.sncwizards.SncWizardsPlugin;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.codehaus.plexus.util.xml.pull.XmlPullParserException;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class NewModuleWizard extends Wizard implements INewWizard {

    private static final String WIZARD_TITLE = "New Module Wizard";
    private static final String SNC_WIZARDS = "com.draritra.engprod.eclipse.sncwizards.dialog_settings"; //$NON-NLS-1$

    private NewModuleWizardPage optionPage;
    private ISelection fSelection;

    /**
     * Set up together with the instance, so SncWizardsPlugin.getDefault() must already return the
     * running plugin when the wizard is constructed.
     */
    private IDialogSettings fNewModuleSettings = getNewModuleSettings();

    public NewModuleWizard() {
        // Makes the wizard dialog provide a progress monitor for the operation that performFinish
        // runs.
        setNeedsProgressMonitor(true);
    }

    /**
     * Returns the named section of the plugin's dialog settings and adds it on first use, so later
     * wizards reuse the same section.
     */
    private static IDialogSettings getNewModuleSettings() {
        IDialogSettings dialogSettings= SncWizardsPlugin.getDefault().getDialogSettings();

        IDialogSettings result = dialogSettings.getSection(SNC_WIZARDS);
        if (result != null) {
            return result;
        }

        return dialogSettings.addNewSection(SNC_WIZARDS);
    }

    @Override
    public void init(IWorkbench workbench, IStructuredSelection selection) {
        // The selection is only stored here; guessContainer interprets it later, when the page
        // builds its controls.
        this.fSelection = selection;
    }

    @Override
    public void addPages() {
        setWindowTitle(WIZARD_TITLE);
        optionPage = new NewModuleWizardPage(this);
        addPage(optionPage);
    }

    /**
     * Returns true only when createProject completes without throwing; any failure returns false,
     * which keeps the wizard open.
     */
    @Override
    public boolean performFinish() {
        IRunnableWithProgress op = new IRunnableWithProgress() {
            // run may throw only InvocationTargetException, so the checked exceptions from
            // createProject are wrapped in an unchecked one.
            public void run(IProgressMonitor monitor) throws InvocationTargetException {
                try {
                    createProject(monitor);
                } catch (Exception err) {
                    throw new RuntimeException("New Module Wizard Failure", err);
                }
            }
        };

        try {
            // fork=false runs the operation on the UI thread, which the page getters need because
            // they read SWT widgets; cancelable=false shows no cancel button.
            getContainer().run(false, false, op);
            return true;
        } catch (RuntimeException e) {
            return false;
        } catch (InterruptedException e) {
            return false;
        } catch (InvocationTargetException e) {
            // Shows the underlying cause's message to the user and prints its stack trace before
            // the wizard stays open.
            Throwable realException= e.getTargetException();
            MessageDialog.openError(getShell(), "Error", realException.getMessage());
            realException.printStackTrace();
            return false;
        }
    }

    /**
     * Reads the four page values and returns whether the builder produced a project; performFinish
     * does not inspect this boolean, so only exceptions change its outcome.
     */
    public boolean createProject(IProgressMonitor monitor) throws IOException, XmlPullParserException {
        IPath containerPath = optionPage.getProjectContainer();
        String projName = optionPage.getProjectName();
        String projectDescr = optionPage.getProjectDescription();
        String projectParent = optionPage.getParentName();
        ProjectBuilder builder = new ProjectBuilder();
        IProject result = builder.createProject(containerPath, projName, projectDescr, projectParent, monitor);
        if(result!=null) {
            return true;
        } else {
            return false;
        }
    }

    public IDialogSettings getDialogSettings() {
        return fNewModuleSettings;
    }


    /**
     * With exactly one selected element, a container is returned as it is and any other resource
     * gives its parent, while several elements or a non-resource element give null. Without a
     * non-empty structured selection it falls back to the workspace's only project, or to null
     * when there are zero or several projects.
     */
    public IContainer guessContainer() {
        if(fSelection!=null && !fSelection.isEmpty() && fSelection instanceof IStructuredSelection) {
            IStructuredSelection ssel = (IStructuredSelection) fSelection;
            if( ssel.size()!=1) {
                return null;
            }
            Object obj = ssel.getFirstElement();
            if( obj instanceof IContainer) {
                return (IContainer)obj;
            } else if( obj instanceof IResource) {
                return ((IResource) obj).getParent();
            } else {
                return null;
            }
        }
        IWorkspace workspace = ResourcesPlugin.getWorkspace();
        IProject [] projects = workspace.getRoot().getProjects();
        if(projects==null) {
            return null;
        }
        if(projects.length!=1) {
            return null;
        }
        return projects[0];
    }


}
