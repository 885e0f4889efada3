/*
 * Collects the repository, name, description and build-line parent for a new module and checks
 * them as the user edits. The repository list comes once from GitRepositories at construction.
 * Choosing a repository rebuilds the parent combo from that repository's subdirectories, and every
 * change to any field reruns validatePage, which shows the first problem found and marks the page
 * complete only when there is none. createControl ends by preselecting a repository derived from
 * NewModuleWizard.guessContainer, and the public getters are what the wizard reads at finish.
 */
package com.draritra.engprod.eclipse.sncwizards.newmodule;

import com.draritra.engprod.eclipse.sncwizards.SncWizardResources;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class NewModuleWizardPage extends WizardPage {

    public static final String PAGE_LABEL = "New Glide Module";
    public static final String PAGE_DESCR = "Create a new Glide module";

    private final NewModuleWizard fNewModuleWizard;

    /**
     * Working-tree paths as strings, fixed for the page's life; validateContainerPath and
     * setInitialContainer match against them by exact string equality.
     */
    private final List<String> fRepoChoices;
    /**
     * Parent directory names offered for the current repository; empty until a repository is
     * chosen and replaced on each choice.
     */
    private List<String> fParentChoices = new ArrayList<String>();

    private ComboViewer fRepoChooser;
    private Text fProjectName;
    private Text fProjectDescr;
    private ComboViewer fParentChooser;

    public NewModuleWizardPage(NewModuleWizard newModuleWizard) {
        super(PAGE_LABEL);
        this.fNewModuleWizard = newModuleWizard;
        setTitle(PAGE_LABEL);
        setDescription(PAGE_DESCR);
        // Incomplete until validatePage finds every field valid.
        setPageComplete(false);
        fRepoChoices = GitRepositories.getRepositoryViewEntries();
    }

    @Override
    public void createControl(Composite parent) {


        Composite container = new Composite(parent, SWT.NULL);
        setControl(container);
        GridLayout layout = new GridLayout();
        // Two columns, so each row is a label followed by its input control.
        layout.numColumns = 2;
        container.setLayout(layout);

        createLabel(container, "Project Location");
        fRepoChooser = GitRepositories.createComboViewer(container);
        fRepoChooser.setInput(fRepoChoices);
        fRepoChooser.getControl().setLayoutData(new GridData(GridData.FILL, SWT.DEFAULT, true, false));

        createLabel(container, "Project Name");

        fProjectName = createTextField(container, SWT.BORDER);

        createLabel(container, "Project Description");

        fProjectDescr = createTextField(container, SWT.BORDER);

        createLabel(container, "Project Parent (build-line)");

        fParentChooser = createProjectComboViewer(container);
        fParentChooser.getControl().setLayoutData(new GridData(GridData.FILL, SWT.DEFAULT, true, false));

        // A new repository replaces the parent choices before validation runs, so
        // validateParentName checks against the list just shown.
        fRepoChooser.addPostSelectionChangedListener(new ISelectionChangedListener() {

            @Override
            public void selectionChanged(SelectionChangedEvent event) {
                Path containerPath = getSelectedContainer(event.getSelection());
                setParentChoices(getParentProjects(containerPath));
                validatePage();
            }
        });

        fProjectName.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent e) {
                validatePage();
            }
        });

        fProjectDescr.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent e) {
                validatePage();
            }
        });

        fParentChooser.addPostSelectionChangedListener(new ISelectionChangedListener() {

            @Override
            public void selectionChanged(SelectionChangedEvent event) {
                validatePage();
            }
        });

        // Must follow setInput, since the chosen path has to be among the combo's elements, and the
        // listeners, so that a preselected repository fills the parent list too.
        setInitialContainer();
    }

    /**
     * A null message clears the error and enables Finish; any message disables it.
     */
    private void validatePage() {
        String msg = validatePageData();
        setErrorMessage(msg);
        setPageComplete(msg==null);
    }

    /**
     * Checks the fields in form order and returns only the first failure, e.g. a chosen repository
     * with an empty name and an empty description reports just the name; null means every field
     * passed.
     */
    private String validatePageData() {

        Object repoChoice = getSelection(fRepoChooser.getSelection());
        if(repoChoice==null) {
            return "Choose the location of the new project";
        }
        // The repository combo's elements come from fRepoChoices, so the element is a String.
        String repoCheck = validateContainerPath((String)repoChoice);
        if(repoCheck!=null) {
            return repoCheck;
        }
        String projName = getProjectName();
        String nameCheck = validateProjectName(projName);
        if(nameCheck!=null) {
            return nameCheck;
        }
        String projDescr = getProjectDescription();
        String descrCheck = validateProjectDescr(projDescr);
        if(descrCheck!=null) {
            return descrCheck;
        }
        String parentName = getParentName();
        String parentCheck = validateParentName(parentName);
        if(parentCheck!=null) {
            return parentCheck;
        }
        return null;
    }

    private Label createLabel(Composite parent, String text) {
        Label label = new Label(parent, SWT.NULL);
        label.setText(text + ":");
        return label;
    }

    private Text createTextField(Composite parent, int style) {
        Text textField = new Text(parent, style);
        GridData gridData = new GridData(GridData.FILL, SWT.DEFAULT, true, false);
        textField.setLayoutData(gridData);
        return textField;
    }


    /**
     * Returns the first selected element, or null for a selection that is empty or not structured.
     */
    private Object getSelection(ISelection baseSelection) {
        if(!(baseSelection instanceof StructuredSelection)) {
            return null;
        }
        StructuredSelection selection = ((StructuredSelection) baseSelection);
        if(selection.size()<1) {
            return null;
        }
        return selection.getFirstElement();
    }

    /**
     * Reads the widget directly, so callers such as NewModuleWizard.createProject must run on the
     * UI thread after createControl.
     */
    public String getProjectName() {
        return fProjectName.getText();
    }

    private String validateProjectName(String projectName) {
        if(projectName.isEmpty()) {
            return "Project name cannot be empty";
        }
        return null;
    }

    public String getProjectDescription() {
        return fProjectDescr.getText();
    }

    private String validateProjectDescr(String projectDescr) {
        if(projectDescr.isEmpty()) {
            return "Project description cannot be empty";
        }
        return null;
    }

    /**
     * Null when no repository is selected.
     */
    public IPath getProjectContainer() {
        return getSelectedContainer(fRepoChooser.getSelection());
    }

    /**
     * Selects the nearest enclosing known repository of the guessed container, e.g. a guess of
     * /w/repo/mod/src with /w/repo known tries /w/repo/mod/src, then /w/repo/mod, then /w/repo,
     * and selects that; with no match nothing is selected.
     */
    private void setInitialContainer() {
        IContainer pathGuess = fNewModuleWizard.guessContainer();
        if(pathGuess==null) {
            return;
        }
        // getLocation can be null for resources with no local file location; then nothing is
        // selected.
        IPath containerPath = pathGuess.getLocation();
        // Walk up from the guessed container until a known repository is found
        while(containerPath!=null && containerPath.segmentCount()>0) {
            String initialPath = containerPath.toOSString();
            // Shortened before the check so that each pass tests one level higher and the loop
            // ends once no segments remain.
            containerPath = containerPath.removeLastSegments(1);
            if(null==validateContainerPath(initialPath)) {
                List<String> selectionList = Collections.singletonList(initialPath);
                StructuredSelection select = new StructuredSelection(selectionList);
                fRepoChooser.setSelection(select, true);
                return;
            }
        }
    }

    /**
     * Exact string membership, so a path spelled differently from the stored entry, such as with a
     * trailing separator, is rejected.
     */
    private String validateContainerPath(String resourceValue) {
        if(!fRepoChoices.contains(resourceValue)) {
            return MessageFormat.format("Resource {0} is not a known repository", resourceValue);
        }
        return null;
    }

    /**
     * Wraps the selected string as a Path; null when the selection is empty or its element is not
     * a String.
     */
    private Path getSelectedContainer(ISelection baseSelection) {
        Object element = getSelection(baseSelection);
        if(!(element instanceof String)) {
            return null;
        }
        return new Path((String) element);
    }

    /**
     * Null when no parent is selected, the first case validateParentName reports.
     */
    public String getParentName() {
        return (String) getSelection(fParentChooser.getSelection());
    }

    /**
     * The field and the combo input are replaced together, so validation and display use the same
     * list.
     */
    private void setParentChoices(List<String> parentChoices) {
        this.fParentChoices = parentChoices;
        fParentChooser.setInput(fParentChoices);
    }

    private String validateParentName(String parentName) {
        if(null==parentName) {
            return "Select a parent project (build-line)";
        } else if(fParentChoices.isEmpty()) {
            return "No valid choices for parent projects";
        } else if(!fParentChoices.contains(parentName)) {
            return MessageFormat.format("Parent {0} is not a valid parent project", parentName);
        }
        return null;
    }

    /**
     * The default LabelProvider text shows each element's string value, and every row gets the
     * workbench project icon.
     */
    private ComboViewer createProjectComboViewer(Composite parent) {
        ComboViewer result = new ComboViewer(parent);
        result.setContentProvider(new ArrayContentProvider());
        result.setLabelProvider(new LabelProvider() {
            @Override
            public Image getImage(Object element) {
                return SncWizardResources.IMAGE_PROJECT;
            }
        });
        return result;
    }

    /**
     * Lists the repository's immediate subdirectories whose names contain "-parent" and that hold
     * a pom.xml file, e.g. core-parent with a pom.xml is kept, while app-parent without one and a
     * plain lib are skipped. A path that is not a directory gives an empty list, and entries keep
     * the order that listFiles returns.
     */
    private static List<String> getParentProjects(IPath containerPath)  {
        File containerFile = containerPath.toFile();
        if(!containerFile.isDirectory()) {
            return Collections.emptyList();
        }
        List<String> result = new ArrayList<String>();
        for (File projectDir : containerFile.listFiles()) {
            if(!projectDir.isDirectory()) {
                continue; // ignore files
            }
            String projectName = projectDir.getName();
            if(!projectName.contains("-parent")) {
                // Not an appropriate name for a project parent
                continue;
            }
            File pomFile = new File(projectDir, "pom.xml");
            if(! pomFile.isFile()) {
                continue;
            }
            result.add(projectName);
        }
        return result;

    }

}
