/*
 * Lets the user assemble one user-query criterion on a single page and returns it to the caller as
 * an activity result. The activity only sets up the toolbar and hosts the fragment. The fragment
 * asks V3GlobalService for categories, then for criterion templates. For each step it appends a
 * picker or input view to criteriaOptionsLayout: the category, one or more template levels, then
 * the chosen template's left input, operator and right input. Listener callbacks write each choice
 * into the shared criterionModel, remove the views below the changed step by their tags and reload
 * templates where needed. nextListener validates the inputs, copies their values into
 * criterionModel and finishes.
 */
package com.solvoto.devel.activity.announcement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity;
import com.solvoto.devel.apiv3Services.V3GlobalService;
import com.solvoto.devel.communication.book.SegmentCriteriaRequest;
import com.solvoto.devel.communication.book.UserSegmentQueryCriterionTemplateRequest;
import com.solvoto.devel.fragment.AbstractFragment;
import com.solvoto.devel.layout.SegmentCriteriaBuilderBooleanLayout;
import com.solvoto.devel.layout.SegmentCriteriaBuilderCategoryLayout;
import com.solvoto.devel.layout.SegmentCriteriaBuilderComboLayout;
import com.solvoto.devel.layout.SegmentCriteriaBuilderDateLayout;
import com.solvoto.devel.layout.SegmentCriteriaBuilderExpressionLayout;
import com.solvoto.devel.layout.SegmentCriteriaBuilderNumberLayout;
import com.solvoto.devel.layout.SegmentCriteriaBuilderNumberRangeLayout;
import com.solvoto.devel.layout.SegmentCriteriaBuilderOperatorLayout;
import com.solvoto.devel.layout.SegmentCriteriaBuilderTemplateLayout;
import com.solvoto.devel.layout.SegmentCriteriaBuilderTextLayout;
import com.solvoto.devel.model.segment.CriterionCategoryListModel;
import com.solvoto.devel.model.segment.CriterionCategoryModel;
import com.solvoto.devel.model.segment.CriterionEntityOptionModel;
import com.solvoto.devel.model.segment.CriterionOperatorModel;
import com.solvoto.devel.model.segment.CriterionTemplateExpressionModel;
import com.solvoto.devel.model.segment.CriterionTemplateListModel;
import com.solvoto.devel.model.segment.CriterionTemplateModel;
import com.solvoto.devel.model.segment.CriterionTemplateOptionModel;
import com.solvoto.devel.model.segment.ExpressionInputTypeEnum;
import com.solvoto.devel.model.segment.UserQueryCriterionModel;
import com.solvoto.devel.preferences.RetrievePreferences;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.DateUtils;
import com.solvoto.devel.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Declares an Activity given the ability to query Entities
 *
 * Implementation of SegmentCriteriaBuilderFragment
 */

public class SegmentCriteriaBuilderActivity extends AbstractActivity {


    public static final String LOG_TAG = SegmentCriteriaBuilderActivity.class.getCanonicalName();


    /**
     * The criterion comes back only through setResult, which reaches the caller only when this
     * intent is started for a result.
     */
    public static Intent makeIntent(final Context context) {
        return new Intent(context, SegmentCriteriaBuilderActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(LOG_TAG, "onCreate called");
        setupToolbar();

        // Only on first creation; after recreation the fragment manager already restores the
        // fragment into R.id.container, and replacing it would discard that instance.
        if (savedInstanceState == null) {

            SegmentCriteriaBuilderFragment fragment = SegmentCriteriaBuilderFragment.newInstance();

            // Replace the container frame with the specified Fragment.
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    /**
     * Sets up the toolbar.
     */
    private void setupToolbar() {
        setTitle(getString(R.string.segments_title));
        //makes back button display
        showBackButton();
        // The fragment's setupView reads the book colour through its activity to tint the progress
        // bar and bottom bar, so the colours are set here before the fragment transaction is
        // committed.
        setColorsForBook(RetrievePreferences.getLastBookViewed(this));
    }

    /**
     * Holds the builder page: the views bound from criteria_builder_layout, the criterion being
     * assembled, and a growing chain of picker and input views in criteriaOptionsLayout whose
     * child order and tags the lookup and removal helpers depend on.
     */
    public static class SegmentCriteriaBuilderFragment extends AbstractFragment {

        /**
         * Read once from preferences in onCreate and sent with every category and template request
         * this fragment makes.
         */
        private int bookId;
        private Unbinder unbinder;

        @BindView(R.id.progress_bar_layout)
        RelativeLayout progressLayout;
        @BindView(R.id.progress_bar)
        ProgressBar progressBar;
        @BindView(R.id.criteria_options_layout)
        LinearLayout criteriaOptionsLayout;
        @BindView(R.id.bottom_bar_layout)
        LinearLayout bottomBarLayout;

        /**
         * The criterion being built. Listeners write the category, entity ids, criterion type and
         * operator into it as the user picks them, and nextListener adds the input values before
         * returning it.
         */
        private UserQueryCriterionModel criterionModel;
        /**
         * The template list from the most recent load. It is only touched when an option at
         * position 0 is picked, to drop its first criterion.
         */
        private CriterionTemplateListModel criterionTemplateListModel;
        /**
         * The selected template, or null while none is chosen. nextListener treats null as nothing
         * selected, and removeCriteriaLayouts reads it to know which input views to remove, so it
         * must be nulled only after those views are gone.
         */
        private CriterionTemplateModel criterionTemplateModel;
        /**
         * The entity option last picked. Its options are copied onto the next template list that
         * loads, and its label becomes the result's entity name.
         */
        private CriterionEntityOptionModel criterionOptionModel;
        /**
         * Number of template layouts in the chain and the integer tag the next one gets. Layouts
         * are tagged 0, 1, 2 and so on in load order, and removeTemplateLayout cuts the chain back
         * from a given tag.
         */
        private int templateLayouts;

        // Instances of SegmentCriteriaBuilderFragment are created using the
        // factory method.
        public static SegmentCriteriaBuilderFragment newInstance() {
            SegmentCriteriaBuilderFragment fragment = new SegmentCriteriaBuilderFragment();
            return fragment;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Read once here, so a later change of the stored book is seen only by a newly created
            // fragment.
            bookId = RetrievePreferences.getLastBookViewed(getActivity());

            // A fresh criterion per fragment instance; savedInstanceState is not consulted for it.
            criterionModel = new UserQueryCriterionModel();
         }

        @Override
        public View onCreateView(LayoutInflater inflater,
                                 ViewGroup container,
                                 Bundle savedInstanceState) {
            LogUtils.d(LOG_TAG, "onCreateView called");
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            View view = getActivity().getLayoutInflater().inflate(
                    R.layout.criteria_builder_layout,
                    container,
                    false);

            // Binding must precede setupView and loadQueryCategories, which both use the bound
            // fields.
            unbinder = ButterKnife.bind(this, view);
            setupView();
            // Runs on every onCreateView, so a recreated view rebuilds its category picker from a
            // new response.
            loadQueryCategories();
            return view;
        }

        @Override
        public void onDestroyView() {
            LogUtils.d(LOG_TAG, "onDestroyView called");
            super.onDestroyView();
            // From here until the next onCreateView the bound view fields are null.
            unbinder.unbind();
        }

        /**
         * Runs three checks in order: a template must be selected; when the template offers
         * operators, an operator with a non-zero id must be chosen; and the typed inputs must
         * validate. Each failed check shows one dialog and leaves the page unchanged. Only when
         * all pass are the input values read into criterionModel and the activity finished with
         * RESULT_OK.
         */
        @OnClick(R.id.next)
        public void nextListener() {
            if(criterionTemplateModel == null) {
                new MaterialDialog.Builder(getContext())
                        .content(R.string.queries_criteria_select_criteria_error)
                        .positiveText(android.R.string.ok)
                        .show();
            }
            else if(criterionTemplateModel.getOperators() != null  && criterionTemplateModel.getOperators().size() > 0 &&
                    (criterionModel.getOperator() == null || criterionModel.getOperator().getId() == 0)) {
                new MaterialDialog.Builder(getContext())
                        .content(R.string.queries_criteria_select_operator_error)
                        .positiveText(android.R.string.ok)
                        .show();
            }
            else if( validateExpressions()) {
                // With both expressions present, the right value is read by position (the last
                // child) and the left by tag; see input.
                if(criterionTemplateModel.getRightExpression() != null) {
                    setExpressionValue(criterionTemplateModel.getRightExpression().getType(), false);
                }
                if(criterionTemplateModel.getLeftExpression() != null) {
                    setExpressionValue(criterionTemplateModel.getLeftExpression().getType(), true);
                }

                // criterionTemplateModel is non-null on this path, so the result carries the
                // selected template's id.
                criterionModel.setCriterionTypeId(criterionTemplateModel.getId());
                // With no entity option picked, the entity name stays as it was.
                if(criterionOptionModel != null) {
                    criterionModel.setEntityName(criterionOptionModel.getLabel());
                }
                if(criterionTemplateModel.getLeftExpression() != null) {
                    criterionModel.setLeftExpression(criterionTemplateModel.getLeftExpression().getText());
                }
                if(criterionTemplateModel.getRightExpression() != null) {
                    criterionModel.setRightExpression(criterionTemplateModel.getRightExpression().getText());
                }

                // The caller reads the criterion under the key "criterionModel".
                Intent intent = new Intent();
                intent.putExtra("criterionModel", criterionModel);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        }

        @OnClick(R.id.previous)
        public void previousListener() {
            // No result is set, so a caller waiting for a result receives RESULT_CANCELED.
            getActivity().finish();
        }

        private void setupView() {
            // Tints the spinner and bottom bar with the book colour, and keeps the progress
            // overlay visible until the categories request answers.
            progressBar.getIndeterminateDrawable().setColorFilter(activity.getBookColor(), PorterDuff.Mode.SRC_IN);
            progressLayout.setVisibility(View.VISIBLE);
            bottomBarLayout.setBackgroundColor(activity.getBookColor());
        }

        /**
         * Requests the book's categories and builds the category picker on the UI thread, with a
         * prompt entry at index 0. Selecting a category resets everything below the picker and
         * loads that category's top-level templates. Clearing the selection leaves only the
         * picker.
         */
        private void loadQueryCategories(){
            SegmentCriteriaRequest request = new SegmentCriteriaRequest();
            request.setSessionId(AppUtils.getSessionId());
            request.setBookId(bookId);

            V3GlobalService.getInstance(getContext()).getUserQueryCategories(request, new V3GlobalService.UserQueryCategoriesListener() {
                @Override
                public void onUserQueryCategories(final CriterionCategoryListModel categories) {
                    // The answer can arrive after the fragment has left its activity; there is
                    // then nothing to update.
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    progressLayout.setVisibility(View.GONE);

                                    final SegmentCriteriaBuilderCategoryLayout layout =
                                            new SegmentCriteriaBuilderCategoryLayout(getContext(), addCategoryHeader(categories.getCategories()));
                                    layout.setListener(new SegmentCriteriaBuilderCategoryLayout.CriteriaCategoryListener() {
                                        @Override
                                        public void onCriteriaCategorySelected(CriterionCategoryModel category) {
                                            criterionModel.setCategory(category);
                                            // removeAllViews followed by addView leaves the
                                            // category picker as the only child. The removals
                                            // below then mainly reset state:
                                            // removeTemplateLayout(0) sets templateLayouts to 0,
                                            // so the next template layout is tagged 0.
                                            criteriaOptionsLayout.removeAllViews();
                                            criteriaOptionsLayout.addView(layout);
                                            removeCriteriaLayouts();
                                            removeTemplateLayout(0);
                                            // Nulled after removeCriteriaLayouts, which still
                                            // needs criterionTemplateModel to know which inputs to
                                            // look for.
                                            criterionOptionModel = null;
                                            criterionTemplateModel = null;
                                            // Entity ids of 0 make the request go out without
                                            // entity fields, as the category-level load.
                                            loadQueryCriterionTemplates(category.getId(), 0, 0);
                                        }

                                        @Override
                                        public void onCriteriaCategoryCleared() {
                                            // Clearing leaves templateLayouts and
                                            // criterionOptionModel unchanged; the next category
                                            // selection resets both.
                                            criterionModel.setCategory(null);
                                            criteriaOptionsLayout.removeAllViews();
                                            criteriaOptionsLayout.addView(layout);
                                            criterionTemplateModel = null;
                                        }
                                    });
                                    layout.setupView();
                                    criteriaOptionsLayout.addView(layout);
                                }
                            }
                    );

                }

                @Override
                public void onUserQueryCategoriesFailed() {
                    if (getActivity() == null || !isAdded()) {
                        return;
                    }
                    // Only the progress overlay is hidden; no picker is built, so the page stays
                    // empty.
                    progressLayout.setVisibility(View.GONE);
                }
            });
        }

        /**
         * Fetches templates for a category, narrowed to one entity when both entity ids are
         * positive, and appends a template layout tagged with the current templateLayouts value.
         * Each layout's listener can start another load. Picking an option adds a further level
         * below, while clearing drops layouts and reloads the category level.
         */
        private void loadQueryCriterionTemplates(int categoryId, int entityId, int entityTypeId) {
            progressLayout.setVisibility(View.VISIBLE);

            UserSegmentQueryCriterionTemplateRequest request = new UserSegmentQueryCriterionTemplateRequest();
            request.setSessionId(AppUtils.getSessionId());
            request.setCategoryId(categoryId);
            request.setBookId(bookId);
            // Zero or negative ids leave the field unset; for example, the category-level call
            // (categoryId, 0, 0) sends neither.
            if(entityId > 0) {
                request.setEntityId(entityId);
            }
            if(entityTypeId > 0) {
                request.setEntityTypeId(entityTypeId);
            }

            V3GlobalService.getInstance(getContext()).getUserQueryCriterionTemplates(request, new V3GlobalService.UserQueryCriterionTemplatesListener() {
                @Override
                public void onUserQueryCriterionTemplates(final CriterionTemplateListModel templates) {
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    // Captured when the answer is applied, not when the request
                                    // was made, so each listener below knows its own layout's
                                    // place in the chain.
                                    final int layoutTag = templateLayouts;
                                    criterionTemplateListModel = templates;

                                    progressLayout.setVisibility(View.GONE);

                                    // The option picked one level up supplies the options shown in
                                    // the new layout, or clears them when it has none. With no
                                    // option picked (top level), the response's own options stay.
                                    if(criterionOptionModel != null) {
                                        if(criterionOptionModel.getOptions() != null && criterionOptionModel.getOptions().size() > 0) {
                                            templates.setOptions(criterionOptionModel.getOptions());
                                        }
                                        else {
                                            templates.setOptions(null);
                                        }
                                    }

                                    final SegmentCriteriaBuilderTemplateLayout layout =
                                            new SegmentCriteriaBuilderTemplateLayout(getContext(), templates);

                                    // The boxed integer tag lets removeTemplateLayout find this
                                    // layout by its position in the chain.
                                    layout.setTag(layoutTag);
                                    layout.setupView();

                                    layout.setListener(new SegmentCriteriaBuilderTemplateLayout.CriteriaTemplateListener() {
                                        @Override
                                        public void onCriteriaOptionSelected(CriterionEntityOptionModel option, int position) {
                                            criterionOptionModel = option;
                                            criterionModel.setEntityTypeId(option.getTypeId());
                                            criterionModel.setEntityId(option.getId());

                                            // Any position other than 0 drops the layouts below
                                            // this one and the current inputs before loading the
                                            // next level. Position 0 instead freezes this layout's
                                            // options picker and hides its criteria picker, then
                                            // loads with the same option.
                                            if(position != 0) {
                                                // Keeps this layout and the ones above it. For
                                                // example, with layouts 0, 1 and 2 and layoutTag 0,
                                                // tags 1 and 2 are removed and templateLayouts
                                                // becomes 1, so the next loaded layout takes tag 1.
                                                removeTemplateLayout(layoutTag + 1);
                                                removeCriteriaLayouts();
                                                // Nulled only after removeCriteriaLayouts has used
                                                // it to find the old inputs.
                                                criterionTemplateModel = null;
                                                loadQueryCriterionTemplates(criterionModel.getCategory().getId(), option.getId(), option.getTypeId());
                                            }
                                            else {
                                                //make unselectable
                                                layout.setOptionsLayoutInActive();
                                                layout.hideCriteriaLayout();
                                                //make sure it was not selected before to remove
                                                if(entityId != 0 && entityTypeId != 0 && criterionTemplateListModel.getCriteria() != null && criterionTemplateListModel.getCriteria().size() > 0) {
                                                    criterionTemplateListModel.getCriteria().remove(0);
                                                }

                                                loadQueryCriterionTemplates(criterionModel.getCategory().getId(), option.getId(), option.getTypeId());
                                            }
                                        }

                                        @Override
                                        public void onCriteriaOptionCleared() {
                                            // Resets the entity and criterion choice and rebuilds
                                            // from the category level. For example, with three
                                            // layouts and layoutTag 2, removeTemplateLayout(1)
                                            // removes tags 1 and 2 and leaves templateLayouts at
                                            // 1, so the reload adds a layout tagged 1. With
                                            // layoutTag 0 the call is removeTemplateLayout(-1),
                                            // which removes every template layout and sets
                                            // templateLayouts to -1, so the reloaded layout is
                                            // tagged -1.
                                            criterionModel.setEntityId(0);
                                            criterionModel.setCriterionTypeId(0);
                                            removeTemplateLayout(layoutTag - 1);
                                            removeCriteriaLayouts();
                                            criterionOptionModel = null;
                                            criterionTemplateModel = null;
                                            loadQueryCriterionTemplates(criterionModel.getCategory().getId(), 0, 0);
                                        }

                                        @Override
                                        public void onCriteriaSelected(final CriterionTemplateModel template, int position) {
                                            // A non-zero position removes the inputs of the
                                            // previously stored template first. Position 0 removes
                                            // nothing; it freezes this layout's criteria picker
                                            // and hides its options picker.
                                            if(position != 0) {
                                                removeCriteriaLayouts();
                                            }
                                            else {
                                                //make it inactive
                                                layout.setCriteriaLayoutInActive();
                                                layout.hideOptionsLayout();
                                            }
                                            // Stored only after removeCriteriaLayouts ran with the
                                            // previous template, so the old template's inputs were
                                            // the ones removed.
                                            criterionTemplateModel = template;
                                            criterionModel.setCriterionTypeId(template.getId());

                                            if(template.getLeftExpression() != null) {
                                                // Views are appended in the order left input,
                                                // operator, right input, which leaves the right
                                                // input as the last child; input() and
                                                // validateExpressions rely on this.
                                                buildExpressionLayout(template.getLeftExpression());
                                            }
                                            if(template.getOperators() != null  && template.getOperators().size() > 0) {
                                                final SegmentCriteriaBuilderOperatorLayout layout =
                                                        new SegmentCriteriaBuilderOperatorLayout(getContext(),
                                                                addOperatorHeader(template.getOperators()));
                                                // The fixed tag lets removeCriteriaLayouts find this
                                                // picker. The local name layout shadows the template
                                                // layout inside this block.
                                                layout.setTag(SegmentCriteriaBuilderOperatorLayout.LAYOUT_TAG);
                                                layout.setListener(new SegmentCriteriaBuilderOperatorLayout.CriteriaOperatorListener() {
                                                    @Override
                                                    public void onCriteriaOperatorSelected(CriterionOperatorModel operator) {
                                                        criterionModel.setOperator(operator);
                                                    }

                                                    @Override
                                                    public void onCriteriaOperatorCleared() {
                                                        criterionModel.setOperator(null);
                                                    }
                                                });
                                                layout.setupView();
                                                criteriaOptionsLayout.addView(layout);
                                            }
                                            if(template.getRightExpression() != null) {
                                                buildExpressionLayout(template.getRightExpression());
                                            }
                                        }

                                        @Override
                                        public void onCriteriaCleared() {
                                            // Same reset as clearing the option, except the input
                                            // views are removed first, while
                                            // criterionTemplateModel still names their template.
                                            criterionModel.setEntityId(0);
                                            criterionModel.setCriterionTypeId(0);
                                            removeCriteriaLayouts();
                                            removeTemplateLayout(layoutTag - 1);
                                            criterionTemplateModel = null;
                                            criterionOptionModel = null;
                                            loadQueryCriterionTemplates(criterionModel.getCategory().getId(), 0, 0);
                                        }
                                    });

                                    criteriaOptionsLayout.addView(layout);
                                    // Incremented after the layout is added, so it stays equal to
                                    // the tag the next template layout will get.
                                    templateLayouts++;

                                    layout.setSpinnerDefaultSelection();
                                }
                            }
                    );

                }

                @Override
                public void onUserQueryCriterionTemplatesFailed() {
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    // The fragment can be detached between posting this runnable
                                    // and running it, and progressLayout is touched only while it
                                    // is added.
                                    if(isAdded()) {
                                        progressLayout.setVisibility(View.GONE);
                                    }
                                }
                            }
                    );
                }
            });
        }

        /**
         * Appends one input view for the expression's type, tagged with that type's fixed
         * LAYOUT_TAG; a type outside the six branches adds nothing. For NUMBER and TEXT, an
         * expression text containing %s becomes the hint, with the localized placeholder word
         * filled in.
         */
        private void buildExpressionLayout(CriterionTemplateExpressionModel expression) {
            if(ExpressionInputTypeEnum.NUMBER == expression.getType()) {
                SegmentCriteriaBuilderNumberLayout layout = new SegmentCriteriaBuilderNumberLayout(getContext(), expression);
                layout.setTag(SegmentCriteriaBuilderNumberLayout.LAYOUT_TAG);
                criteriaOptionsLayout.addView(layout);
                // The length check skips a text that is only the placeholder: "%s" has length 2
                // and gets no hint, while "> %s" is formatted with the placeholder word.
                if(!TextUtils.isEmpty(expression.getText()) && expression.getText().contains("%s") && expression.getText().length() > 2) {
                    layout.setHint(String.format(expression.getText(), getString(R.string.segment_details_hint_number)));
                }
            }
            else if(ExpressionInputTypeEnum.TEXT == expression.getType()) {
                SegmentCriteriaBuilderTextLayout layout = new SegmentCriteriaBuilderTextLayout(getContext(), expression);
                layout.setTag(SegmentCriteriaBuilderTextLayout.LAYOUT_TAG);
                criteriaOptionsLayout.addView(layout);
                if(!TextUtils.isEmpty(expression.getText()) && expression.getText().contains("%s") && expression.getText().length() > 2) {
                    layout.setHint(String.format(expression.getText(), getString(R.string.segment_details_hint_text)));
                }
            }
            else if(ExpressionInputTypeEnum.BOOLEAN == expression.getType()) {
                SegmentCriteriaBuilderBooleanLayout layout = new SegmentCriteriaBuilderBooleanLayout(getContext());
                layout.setTag(SegmentCriteriaBuilderBooleanLayout.LAYOUT_TAG);
                criteriaOptionsLayout.addView(layout);
            }
            else if(ExpressionInputTypeEnum.SINGLE_COMBO == expression.getType()) {
                // The prompt entry is inserted into the expression's own option list, ahead of its
                // real options.
                SegmentCriteriaBuilderComboLayout layout = new SegmentCriteriaBuilderComboLayout(getContext(), addExpressionOptionHeader(expression.getOptions()));
                layout.setTag(SegmentCriteriaBuilderComboLayout.LAYOUT_TAG);
                criteriaOptionsLayout.addView(layout);
            }
            else if(ExpressionInputTypeEnum.DATE == expression.getType()) {
                SegmentCriteriaBuilderDateLayout layout = new SegmentCriteriaBuilderDateLayout(getContext(), expression);
                layout.setTag(SegmentCriteriaBuilderDateLayout.LAYOUT_TAG);
                criteriaOptionsLayout.addView(layout);
            }
            else if(ExpressionInputTypeEnum.NUMBER_RANGE == expression.getType()) {
                SegmentCriteriaBuilderNumberRangeLayout layout = new SegmentCriteriaBuilderNumberRangeLayout(getContext(), expression);
                layout.setTag(SegmentCriteriaBuilderNumberRangeLayout.LAYOUT_TAG);
                criteriaOptionsLayout.addView(layout);
            }
        }

        /**
         * Inserts a prompt entry at index 0 of the list passed in and returns that same list, so
         * the caller's model holds the prompt too. The operator and option helpers below work the
         * same way.
         */
        private List<CriterionCategoryModel> addCategoryHeader(List<CriterionCategoryModel> categories){
            CriterionCategoryModel defaultCatModel = new CriterionCategoryModel();
            defaultCatModel.setTitle(getString(R.string.queries_criteria_select_category));
            categories.add(0, defaultCatModel);
            return categories;
        }

        private List<CriterionOperatorModel> addOperatorHeader(List<CriterionOperatorModel> operators){
            CriterionOperatorModel defaultOperatorModel = new CriterionOperatorModel();
            defaultOperatorModel.setLabel(getString(R.string.queries_criteria_select_operator));
            operators.add(0, defaultOperatorModel);
            return operators;
        }

        private List<CriterionTemplateOptionModel> addExpressionOptionHeader(List<CriterionTemplateOptionModel> options){
            CriterionTemplateOptionModel defaultOptionModel = new CriterionTemplateOptionModel();
            defaultOptionModel.setLabel(getString(R.string.queries_criteria_select_option));
            options.add(0, defaultOptionModel);
            return options;
        }

        /**
         * Removes the template layouts tagged layoutCount up to templateLayouts and sets
         * templateLayouts to layoutCount. The loop reaches one past the highest tag in use; that
         * lookup returns null, which removeView treats as no child to remove. Tags are matched by
         * Integer equality against the values set in loadQueryCriterionTemplates.
         */
        private void removeTemplateLayout(int layoutCount) {
            for(int i = layoutCount; i <= templateLayouts; i++) {
                SegmentCriteriaBuilderTemplateLayout layout =
                        (SegmentCriteriaBuilderTemplateLayout)criteriaOptionsLayout.findViewWithTag(i);
                criteriaOptionsLayout.removeView(layout);
            }
            templateLayouts = layoutCount;
        }

        /**
         * Removes the expression and operator layouts by their fixed tags, then the typed input
         * layouts of both expressions. It relies on criterionTemplateModel still holding the
         * template whose inputs are shown.
         */
        private void removeCriteriaLayouts() {
            SegmentCriteriaBuilderExpressionLayout expLayout =
                    (SegmentCriteriaBuilderExpressionLayout)criteriaOptionsLayout.findViewWithTag(SegmentCriteriaBuilderExpressionLayout.LAYOUT_TAG);
            SegmentCriteriaBuilderOperatorLayout opLayout =
                    (SegmentCriteriaBuilderOperatorLayout)criteriaOptionsLayout.findViewWithTag(SegmentCriteriaBuilderOperatorLayout.LAYOUT_TAG);

            criteriaOptionsLayout.removeView(expLayout);
            criteriaOptionsLayout.removeView(opLayout);

            List<CriterionTemplateExpressionModel> expressions = new ArrayList<>();

            // The right expression's input is removed, then the left one's; when both are of one
            // type, each pass removes one of the two inputs sharing the tag.
            if(criterionTemplateModel != null && criterionTemplateModel.getRightExpression() != null) {
                expressions.add(criterionTemplateModel.getRightExpression());
            }
            if(criterionTemplateModel != null && criterionTemplateModel.getLeftExpression() != null) {
                expressions.add(criterionTemplateModel.getLeftExpression());
            }

            for(CriterionTemplateExpressionModel expression : expressions) {
                if (ExpressionInputTypeEnum.NUMBER == expression.getType()) {
                    SegmentCriteriaBuilderNumberLayout layout =
                            (SegmentCriteriaBuilderNumberLayout)criteriaOptionsLayout.findViewWithTag(SegmentCriteriaBuilderNumberLayout.LAYOUT_TAG);
                    criteriaOptionsLayout.removeView(layout);
                } else if (ExpressionInputTypeEnum.TEXT == expression.getType()) {
                    SegmentCriteriaBuilderTextLayout layout =
                            (SegmentCriteriaBuilderTextLayout)criteriaOptionsLayout.findViewWithTag(SegmentCriteriaBuilderTextLayout.LAYOUT_TAG);
                    criteriaOptionsLayout.removeView(layout);
                } else if (ExpressionInputTypeEnum.BOOLEAN == expression.getType()) {
                    SegmentCriteriaBuilderBooleanLayout layout =
                            (SegmentCriteriaBuilderBooleanLayout)criteriaOptionsLayout.findViewWithTag(SegmentCriteriaBuilderBooleanLayout.LAYOUT_TAG);
                    criteriaOptionsLayout.removeView(layout);
                } else if (ExpressionInputTypeEnum.SINGLE_COMBO == expression.getType()) {
                    SegmentCriteriaBuilderComboLayout layout =
                            (SegmentCriteriaBuilderComboLayout)criteriaOptionsLayout.findViewWithTag(SegmentCriteriaBuilderComboLayout.LAYOUT_TAG);
                    criteriaOptionsLayout.removeView(layout);
                } else if (ExpressionInputTypeEnum.DATE == expression.getType()) {
                    SegmentCriteriaBuilderDateLayout layout =
                            (SegmentCriteriaBuilderDateLayout)criteriaOptionsLayout.findViewWithTag(SegmentCriteriaBuilderDateLayout.LAYOUT_TAG);
                    criteriaOptionsLayout.removeView(layout);
                } else if (ExpressionInputTypeEnum.NUMBER_RANGE == expression.getType()) {
                    SegmentCriteriaBuilderNumberRangeLayout layout =
                            (SegmentCriteriaBuilderNumberRangeLayout)criteriaOptionsLayout.findViewWithTag(SegmentCriteriaBuilderNumberRangeLayout.LAYOUT_TAG);
                    criteriaOptionsLayout.removeView(layout);
                }
            }
        }

        /**
         * Only NUMBER, NUMBER_RANGE, TEXT and SINGLE_COMBO inputs are checked. A failing left input
         * stops the check; otherwise the right one is checked too. Other types pass.
         */
        private boolean validateExpressions() {
            if(criterionTemplateModel.getLeftExpression() != null) {
                if (ExpressionInputTypeEnum.NUMBER == criterionTemplateModel.getLeftExpression().getType()) {
                    // findViewWithTag returns the first match in child order, and the left input
                    // is added before the right one, so this is the left input even when both
                    // share a type.
                    if (!((SegmentCriteriaBuilderNumberLayout) criteriaOptionsLayout.findViewWithTag(SegmentCriteriaBuilderNumberLayout.LAYOUT_TAG)).validate()) {
                        return false;
                    }
                } else if (ExpressionInputTypeEnum.NUMBER_RANGE == criterionTemplateModel.getLeftExpression().getType()) {
                    if (!((SegmentCriteriaBuilderNumberRangeLayout) criteriaOptionsLayout.findViewWithTag(SegmentCriteriaBuilderNumberRangeLayout.LAYOUT_TAG)).validate()) {
                        return false;
                    }
                } else if (ExpressionInputTypeEnum.TEXT == criterionTemplateModel.getLeftExpression().getType()) {
                    if (!((SegmentCriteriaBuilderTextLayout) criteriaOptionsLayout.findViewWithTag(SegmentCriteriaBuilderTextLayout.LAYOUT_TAG)).validate()) {
                        return false;
                    }
                } else if (ExpressionInputTypeEnum.SINGLE_COMBO == criterionTemplateModel.getLeftExpression().getType()) {
                    if (!((SegmentCriteriaBuilderComboLayout) criteriaOptionsLayout.findViewWithTag(SegmentCriteriaBuilderComboLayout.LAYOUT_TAG)).validate()) {
                        return false;
                    }
                }
            }
            if(criterionTemplateModel.getRightExpression() != null) {
                if (ExpressionInputTypeEnum.NUMBER == criterionTemplateModel.getRightExpression().getType()) {
                    // Returning here means the right input's result decides the outcome once the
                    // left input has passed.
                    return ((SegmentCriteriaBuilderNumberLayout) input(SegmentCriteriaBuilderNumberLayout.LAYOUT_TAG, false)).validate();
                } else if (ExpressionInputTypeEnum.NUMBER_RANGE == criterionTemplateModel.getRightExpression().getType()) {
                    return ((SegmentCriteriaBuilderNumberRangeLayout) input(SegmentCriteriaBuilderNumberRangeLayout.LAYOUT_TAG, false)).validate();
                } else if (ExpressionInputTypeEnum.TEXT == criterionTemplateModel.getRightExpression().getType()) {
                    return ((SegmentCriteriaBuilderTextLayout) input(SegmentCriteriaBuilderTextLayout.LAYOUT_TAG, false)).validate();
                } else if (ExpressionInputTypeEnum.SINGLE_COMBO == criterionTemplateModel.getRightExpression().getType()) {
                    return ((SegmentCriteriaBuilderComboLayout) input(SegmentCriteriaBuilderComboLayout.LAYOUT_TAG, false)).validate();
                }

            }
            return true;
        }

        /**
         * The left expression's input by its type's tag; the right expression's input is the last
         * one added, so it is taken by position (both inputs share the tag when of one type).
         */
        private View input(String tag, boolean left) {
            return left ? criteriaOptionsLayout.findViewWithTag(tag) : criteriaOptionsLayout.getChildAt(criteriaOptionsLayout.getChildCount() - 1);
        }

        /**
         * Reads one side's input and stores its raw values and display strings on criterionModel.
         * NUMBER_RANGE stores min then max plus one readable string; SINGLE_COMBO stores the
         * option's value and label; DATE stores the timestamp and its MM/dd/yyyy text. NUMBER,
         * TEXT and BOOLEAN store one value with an empty readable list, and an unmatched type
         * stores two empty lists.
         */
        private void setExpressionValue(ExpressionInputTypeEnum type, boolean left) {
            List<Object> values = new ArrayList<>();
            List<String> readableValues = new ArrayList<>();

            if (ExpressionInputTypeEnum.NUMBER == type) {
                int val = ((SegmentCriteriaBuilderNumberLayout) input(SegmentCriteriaBuilderNumberLayout.LAYOUT_TAG, left)).getValue();
                values.add(val);
            } else if (ExpressionInputTypeEnum.NUMBER_RANGE == type) {
                SegmentCriteriaBuilderNumberRangeLayout layout = ((SegmentCriteriaBuilderNumberRangeLayout) input(SegmentCriteriaBuilderNumberRangeLayout.LAYOUT_TAG, left));
                values.add(layout.getMinValue());
                values.add(layout.getMaxValue());
                readableValues.add(layout.getReadableValue());
            } else if (ExpressionInputTypeEnum.TEXT == type) {
                String text = ((SegmentCriteriaBuilderTextLayout) input(SegmentCriteriaBuilderTextLayout.LAYOUT_TAG, left)).getValue();
                values.add(text);
            } else if (ExpressionInputTypeEnum.BOOLEAN == type) {
                boolean value = ((SegmentCriteriaBuilderBooleanLayout) input(SegmentCriteriaBuilderBooleanLayout.LAYOUT_TAG, left)).getValue();
                values.add(value);
            } else if (ExpressionInputTypeEnum.SINGLE_COMBO == type) {
                CriterionTemplateOptionModel option = ((SegmentCriteriaBuilderComboLayout) input(SegmentCriteriaBuilderComboLayout.LAYOUT_TAG, left)).getValue();
                values.add(option.getValue());
                readableValues.add(option.getLabel());
            } else if (ExpressionInputTypeEnum.DATE == type) {
                long date = ((SegmentCriteriaBuilderDateLayout) input(SegmentCriteriaBuilderDateLayout.LAYOUT_TAG, left)).getValue();
                values.add(date);
                readableValues.add(DateUtils.getDate(date, "MM/dd/yyyy"));
            }
            // The lists replace any values stored earlier for that side.
            if(left) {
                criterionModel.setLeftValues(values);
                criterionModel.setReadableLeftValues(readableValues);
            }
            else {
                criterionModel.setRightValues(values);
                criterionModel.setReadableRightValues(readableValues);
            }

        }

    }
}
