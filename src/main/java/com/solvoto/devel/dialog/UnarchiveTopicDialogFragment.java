/*
 * Shows a dialog where the user picks a destination folder for an archived topic and hands the
 * choice back to the fragment that opened it. onCreate reads the community, topic and current
 * folder ids from the arguments and loads that community's stored folders. onCreateDialog then
 * binds the spinner and fills it with every folder except the current one. The spinner's position
 * is kept in selectedFolderPosition and saved across recreation. OK sends the chosen folder id and
 * the topic id to the target fragment's onActivityResult.
 */
package com.solvoto.devel.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solvoto.devel.R;
import com.solvoto.devel.adapter.CommunityFolderListAdapter;
import com.solvoto.devel.dataManagers.community.CommunityFoldersDataManager;
import com.solvoto.devel.model.community.CommunityFolderModel;
import com.solvoto.devel.model.community.CommunityFoldersHashModel;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class UnarchiveTopicDialogFragment extends DialogFragment {

    public static final String DIALOG_TAG = UnarchiveTopicDialogFragment.class.getName();

    private static final String COMMUNITY_ID_KEY = "communityId";
    private static final String COMMUNITY_TOPIC_ID_KEY = "communityTopicId";
    /**
     * This key and the topic key also name the extras of the result Intent, so the receiver must
     * read the result with the same strings.
     */
    private static final String COMMUNITY_FOLDER_ID_KEY = "communityFolderId";
    private static final String SELECTED_FOLDER_POSITION_KEY = "selectedFolder";

    private int communityId;
    private int topicId;
    /**
     * The topic's current folder; filterList leaves it out of the choices.
     */
    private int folderId;

    /**
     * Index into the filtered adapter list, not into folders; starts at 0, the first offered
     * folder.
     */
    private int selectedFolderPosition;
    private Unbinder unbinder;
    private List<CommunityFolderModel> folders;

    @BindView(R.id.folder_spinner) Spinner foldersSpinner;

    private CommunityFolderListAdapter adapter;

    /**
     * The ids go into the arguments Bundle so they are still there when the system recreates the
     * fragment.
     */
    public static UnarchiveTopicDialogFragment newInstance(int communityId, int communityTopicId, int communityFolderId) {
        UnarchiveTopicDialogFragment fragment = new UnarchiveTopicDialogFragment();
        Bundle args = new Bundle();
        args.putInt(COMMUNITY_ID_KEY, communityId);
        args.putInt(COMMUNITY_TOPIC_ID_KEY, communityTopicId);
        args.putInt(COMMUNITY_FOLDER_ID_KEY, communityFolderId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        communityId = getArguments().getInt(COMMUNITY_ID_KEY);
        topicId = getArguments().getInt(COMMUNITY_TOPIC_ID_KEY);
        folderId = getArguments().getInt(COMMUNITY_FOLDER_ID_KEY);
        if (savedInstanceState != null) {
            selectedFolderPosition = savedInstanceState.getInt(SELECTED_FOLDER_POSITION_KEY);
        }
        // Must run here, before onCreateDialog, because setupSpinner reads the folders this loads.
        retrieveFolders();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View dialogView = layoutInflater.inflate(R.layout.unarchive_topic_layout, null);
        // Binding has to come before setupSpinner, since foldersSpinner is null until bound.
        unbinder = ButterKnife.bind(this, dialogView);
        setupSpinner();

        // With autoDismiss off, the buttons do not close the dialog on their own, so each callback
        // calls dismiss itself.
        return new MaterialDialog.Builder(getActivity())
                .title(R.string.community_unarchive_topic)
                .customView(dialogView, false)
                .autoDismiss(false)
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .negativeColor(ContextCompat.getColor(getContext(), R.color.color_black_alpha_55))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Extract which folder; with none to pick, folder id 0 unarchives the
                        // topic without moving it
                        CommunityFolderModel unarchiveFolder = selectedFolderPosition < adapter.getCount()
                                ? adapter.getItem(selectedFolderPosition) : null;

                        // Example: stored ids [3, 5, 7] with folderId 5 give the offered list [3,
                        // 7]; position 1 sends 7. If the list is empty, 0 < 0 fails and 0 is sent.
                        Intent intent = new Intent();
                        intent.putExtra(COMMUNITY_FOLDER_ID_KEY, unarchiveFolder != null ? unarchiveFolder.getId() : 0);
                        intent.putExtra(COMMUNITY_TOPIC_ID_KEY, topicId);
                        // The caller must set a target fragment and request code before showing
                        // the dialog, because the result goes straight to that fragment and not
                        // through the activity.
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                        dialog.dismiss();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .build();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets onCreate restore the picked position after recreation, so the spinner reopens on
        // the same folder.
        outState.putInt(SELECTED_FOLDER_POSITION_KEY, selectedFolderPosition);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the spinner field bound in onCreateDialog.
        unbinder.unbind();
    }

    /**
     * Looks up the stored folder hash by community id. If any level is null or the list is empty,
     * folders stays null and the spinner gets an empty list.
     */
    private void retrieveFolders() {
        CommunityFoldersDataManager communityFolderDataManager = new CommunityFoldersDataManager(getContext());
        CommunityFoldersHashModel communityHash = communityFolderDataManager.selectById(communityId);

        if (communityHash != null &&
                communityHash.getData() != null &&
                communityHash.getData().getFolders() != null &&
                communityHash.getData().getFolders().size() > 0) {

            folders = communityHash.getData().getFolders();
        }
    }

    private void setupSpinner() {
        List<CommunityFolderModel> filterList = filterList();
        adapter = new CommunityFolderListAdapter(getActivity(), filterList);
        foldersSpinner.setAdapter(adapter);
        // Uses the saved or default position without animation; the index refers to the filtered
        // list built just above.
        foldersSpinner.setSelection(selectedFolderPosition, false);
        foldersSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
                // Records every user pick so that OK and onSaveInstanceState both see it.
                selectedFolderPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapter) {
            }
        });
    }

    /**
     * Copies folders in their stored order, skipping any whose id equals folderId, so the current
     * folder cannot be chosen again.
     */
    private List<CommunityFolderModel> filterList() {
        final List<CommunityFolderModel> foldersFiltered = new ArrayList<>();
        // No folders are stored for this community
        if (folders == null) {
            return foldersFiltered;
        }
        for (CommunityFolderModel folder : folders) {
            if (folder.getId() != folderId) {
                foldersFiltered.add(folder);
            }
        }
        return foldersFiltered;
    }
}
