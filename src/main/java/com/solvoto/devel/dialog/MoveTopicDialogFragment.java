/*
 * Lets the user choose a folder in one community and returns the chosen folder's id to the target
 * fragment. The spinner lists the community folders stored locally with an id above zero. The icon
 * opens a folder-creation dialog whose result comes back through onActivityResult. That result is
 * sent to the community service, and the spinner is rebuilt when the service reports success. The
 * book id and community id come from the arguments set in newInstance, so the fragment must be
 * created through that method.
 */
package com.solvoto.devel.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity;
import com.solvoto.devel.adapter.CommunityFolderAdapter;
import com.solvoto.devel.apiv3Services.V3CommunityService;
import com.solvoto.devel.communication.community.PostAddFolderRequest;
import com.solvoto.devel.dataManagers.community.CommunityFoldersDataManager;
import com.solvoto.devel.helper.ColorHelper;
import com.solvoto.devel.model.community.CommunityFolderModel;
import com.solvoto.devel.model.community.CommunityFoldersModel;
import com.solvoto.devel.model.ui.RetrieveColor;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class MoveTopicDialogFragment extends DialogFragment {

    public static final String DIALOG_TAG = MoveTopicDialogFragment.class.getName();
    /**
     * Request code for results from the folder-creation dialog; onActivityResult acts only on this
     * code together with RESULT_OK.
     */
    private static int RC_ADD_FOLDER = 20;
    @BindView(R.id.folder_spinner)
    Spinner foldersSpinner;
    @BindView(R.id.create_new_folder)
    ImageView createFolderImage;
    /**
     * Host activity, cast in onAttach; attaching to any context that is not an AbstractActivity
     * throws ClassCastException.
     */
    private AbstractActivity activity;
    private int lightColor;
    private CommunityFolderAdapter adapter;
    private Unbinder unbinder;
    /**
     * Spinner index the user last picked. It starts at 0 and keeps its value when the spinner is
     * rebuilt.
     */
    private int selectedFolderPosition;
    private int bookId;
    private int communityId;

    public static MoveTopicDialogFragment newInstance(int bookId, int communityId) {
        MoveTopicDialogFragment moveTopicDialogFragment = new MoveTopicDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("bookId", bookId);
        bundle.putInt("communityId", communityId);
        moveTopicDialogFragment.setArguments(bundle);
        return moveTopicDialogFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (AbstractActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bookId = getArguments().getInt("bookId");
        communityId = getArguments().getInt("communityId");
        // Tint for the OK button and the create-folder icon, looked up by book id with the book
        // colour type.
        lightColor = ColorHelper.getColor(getContext(), bookId, RetrieveColor.RetrieveColorType.BOOK).getBackgroundColor();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.move_topic_layout, null);
        // Views must be bound before setupSpinner runs, because it uses the bound spinner and
        // icon.
        unbinder = ButterKnife.bind(this, view);
        setupSpinner();

        return new MaterialDialog.Builder(getActivity())
                .title(R.string.community_settings_move_topic)
                .customView(view, false)
                .autoDismiss(false)
                .positiveText(android.R.string.ok)
                .positiveColor(lightColor)
                .negativeText(android.R.string.cancel)
                .negativeColor(ContextCompat.getColor(getContext(), R.color.color_black_alpha_55))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (adapter.getCount() == 0) {
                            return;
                        }
                        // Takes the folder at the remembered index and returns its id to the
                        // target fragment under "folderId".
                        CommunityFolderModel model = adapter.getItem(selectedFolderPosition);
                        Intent data = new Intent();
                        data.putExtra("folderId", model.getId());
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the folder-creation dialog are handled. The entered name arrives in
        // the "folder" extra and is sent to the community service together with the community id
        // and the current session and user.
        if (requestCode == RC_ADD_FOLDER && resultCode == Activity.RESULT_OK) {
            LogUtils.d(DIALOG_TAG, "inside RC_ADD_FOLDER result");
            PostAddFolderRequest addFolderRequest = new PostAddFolderRequest();
            addFolderRequest.setCommunityId(communityId);
            addFolderRequest.setSessionId(AppUtils.getSessionId());
            addFolderRequest.setUserId(AppUtils.getSessionUserId());
            addFolderRequest.setTitle(data.getStringExtra("folder"));
            V3CommunityService.getInstance(getActivity()).addNewFolder(addFolderRequest, new V3CommunityService.CommunityAddFolderListener() {
                @Override
                public void onAddFolderSucceeded(int statusCode, CommunityFoldersModel model) {
                    // The callback can arrive after the fragment has been detached; with no
                    // activity, the spinner is not touched.
                    if (getActivity() == null) {
                        return;
                    }
                    // Moves to the UI thread before changing the spinner; setupSpinner reads the
                    // folders again from local storage.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setupSpinner();
                        }
                    });
                }

                @Override
                public void onAddFolderFailed() {

                }
            });
        }
    }

    @OnClick(R.id.create_new_folder)
    public void onCreateNewFolder() {
        CreateOrEditFolderDialogFragment createOrEditFolderDialogFragment = CreateOrEditFolderDialogFragment.newInstance(bookId, null);
        // Setting this fragment as the target sends the new folder's name back through
        // onActivityResult with RC_ADD_FOLDER.
        createOrEditFolderDialogFragment.setTargetFragment(this, RC_ADD_FOLDER);
        createOrEditFolderDialogFragment.show(getFragmentManager(), CreateOrEditFolderDialogFragment.DIALOG_TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels requests under the "addCommunityFolder" tag, so an add still pending when the
        // dialog pauses may never call back.
        V3CommunityService.getInstance(getActivity()).cancel("addCommunityFolder");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings made in onCreateDialog; unbinding a second time throws.
        unbinder.unbind();
    }

    private void setupSpinner() {
        createFolderImage.setColorFilter(lightColor, PorterDuff.Mode.SRC_IN);
        List<CommunityFolderModel> folders = filterList();
        adapter = new CommunityFolderAdapter(getActivity(), folders);
        foldersSpinner.setAdapter(adapter);
        // Applies the remembered index without animation, so a rebuild after adding a folder keeps
        // the same position.
        foldersSpinner.setSelection(selectedFolderPosition, false);
        foldersSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedFolderPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private List<CommunityFolderModel> filterList() {
        List<CommunityFolderModel> folders = new ArrayList<>();
        CommunityFoldersDataManager foldersDataManager = new CommunityFoldersDataManager(getContext());
        for (CommunityFolderModel folderModel : foldersDataManager.selectById(communityId).getData().getFolders()) {
            // Folders with an id of 0 or less are skipped; for example, ids [0, 5, 9] give [5, 9].
            if (folderModel.getId() > 0) {
                folders.add(folderModel);
            }
        }
        return folders;
    }
}
