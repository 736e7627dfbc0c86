/*
 * Turns a list of community messages into rows for a RecyclerView. Messages are grouped by the
 * calendar day they were created, each day gets a date header row, and each non-deleted message of
 * a known type becomes a row whose view type follows its message type. An optional loading footer
 * can sit at position 0. The flat row list and the per-day groups are kept side by side:
 * addLineItems rebuilds the flat list from the sorted groups, while addNewItem, updateItem and
 * removeLineItem edit both. No method here calls a notify method, so callers must tell the
 * RecyclerView about changes after mutating the rows.
 */
package com.solvoto.devel.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvoto.devel.R;
import com.solvoto.devel.activity.tags.ViewTagsActivity;
import com.solvoto.devel.helper.ColorHelper;
import com.solvoto.devel.helper.PrettifyHighlighter;
import com.solvoto.devel.layout.MediaItemLayout;
import com.solvoto.devel.layout.MediaItemVideoLayout;
import com.solvoto.devel.layout.TagLayout;
import com.solvoto.devel.model.book.BookFeatureTypeEnum;
import com.solvoto.devel.model.community.CommunityMessageMentionModel;
import com.solvoto.devel.model.community.CommunityMessageModel;
import com.solvoto.devel.model.community.CommunityMessageTypeModelEnum;
import com.solvoto.devel.model.community.CommunityUserModel;
import com.solvoto.devel.model.community.EmailMessageModel;
import com.solvoto.devel.model.tags.EntityTagInfoSummaryModel;
import com.solvoto.devel.model.tags.EntityTagSummaryModel;
import com.solvoto.devel.model.ui.RetrieveColor;
import com.solvoto.devel.utils.DateUtils;
import com.solvoto.devel.utils.UiUtils;
import com.solvoto.devel.widgets.CircularImageView;
import com.solvoto.devel.widgets.RoundedBackgroundSpan;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apmem.tools.layouts.FlowLayout;
import org.joda.time.DateTime;

public class CommunityTopicMessagesRecyclerAdapter extends RecyclerView.Adapter<CommunityTopicMessagesRecyclerAdapter.BaseViewHolder> {
	//@formatter:off
	protected static final int VIEW_TYPE_ITEM_DEFAULT		= 0;
	protected static final int VIEW_TYPE_ITEM_CODE			= 1;
	protected static final int VIEW_TYPE_ITEM_QUOTE			= 2;
	protected static final int VIEW_TYPE_ITEM_EMOTE			= 3;
	protected static final int VIEW_TYPE_ITEM_EVENT			= 4;
	protected static final int VIEW_TYPE_ITEM_EMAIL			= 5;
	/**
	 * Date header rows carry a CommunityMessageModel created here whose only set field is the
	 * label text.
	 */
	protected static final int VIEW_TYPE_DATE				= 6;
	/**
	 * onCreateViewHolder sends any view type other than 0 to 6 to the footer branch.
	 */
	protected static final int VIEW_TYPE_FOOTER				= 7;
	//@formatter:on

	protected List<LineItem> lineItems;
	/**
	 * Optional. Every use checks it for null, so taps and mention presses do nothing until
	 * setListener is called.
	 */
	protected TopicMessagesListener listener;
	protected Context context;
	/**
	 * Per-day groups of message rows, keyed by the day-precision time computed in addLineItems and
	 * addNewItem. sortLineItemGroups keeps them newest day first, and lineItems is rebuilt from
	 * them in addLineItems. Groups never hold date headers or the footer.
	 */
	protected LinkedHashMap<Long, List<LineItem>> lineItemGroups;
	protected int bookId;
	/**
	 * A row whose message id equals this value gets selectedColor as its background in
	 * buildContainer.
	 */
	protected int highlightedMessageId;
	/**
	 * The book's background color, used for mention backgrounds, the container ripple and the
	 * footer spinner tint.
	 */
	protected int lightColor;
	protected int darkColor;
	protected int selectedColor;
	protected PrettifyHighlighter prettifyHighlighter;

	public CommunityTopicMessagesRecyclerAdapter(Context context, int bookId, int highlightedMessageId, List<CommunityMessageModel> messages) {
		this.context = context;
		lineItemGroups = new LinkedHashMap<>();
		this.bookId = bookId;
		this.highlightedMessageId = highlightedMessageId;
		RetrieveColor color = ColorHelper.getColor(context, bookId, RetrieveColor.RetrieveColorType.BOOK);
		lightColor = color.getBackgroundColor();
		// The darker shade is paired with lightColor to build each item holder's ripple
		// background.
		darkColor = UiUtils.darker(lightColor);
		selectedColor = color.getLightBackgroundColor();
		// The highlighter must exist before createLineItems runs, because addLineItems uses it to
		// pre-render code messages. Swapping the two lines would dereference a null field on the
		// first code message.
		prettifyHighlighter = new PrettifyHighlighter();
		createLineItems(messages);
	}

	/**
	 * Each message layout is bound by ItemViewHolder, so every message layout inflated here must
	 * contain all the views that ItemViewHolder binds.
	 */
	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		BaseViewHolder holder;
		if (viewType == VIEW_TYPE_ITEM_DEFAULT) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.community_topic_message_item, parent, false);
			holder = new ItemViewHolder(view);
		} else if (VIEW_TYPE_ITEM_CODE == viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.community_topic_message_code, parent, false);
			holder = new ItemCodeViewHolder(view);
		} else if (VIEW_TYPE_ITEM_QUOTE == viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.community_topic_message_quote, parent, false);
			holder = new ItemQuoteViewHolder(view);
		} else if (VIEW_TYPE_ITEM_EMOTE == viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.community_topic_message_emote, parent, false);
			holder = new ItemEmoteViewHolder(view);
		} else if (VIEW_TYPE_ITEM_EVENT == viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.community_topic_message_event, parent, false);
			holder = new ItemEventViewHolder(view);
		} else if (VIEW_TYPE_ITEM_EMAIL == viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.community_topic_message_email, parent, false);
			holder = new ItemEmailViewHolder(view);
		} else if (VIEW_TYPE_DATE == viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.community_topic_date_item, parent, false);
			holder = new ItemDateViewHolder(view);
		} else {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_pagination_footer_item, parent, false);
			holder = new FooterViewHolder(view);
		}

		return holder;
	}

	@Override
	public void onBindViewHolder(BaseViewHolder baseHolder, int position) {
		// The subclass checks must come before the ItemViewHolder branch. Every message holder
		// extends ItemViewHolder, so moving that branch up would route code, quote, emote, event
		// and email rows through buildItemView.
		if (baseHolder instanceof ItemCodeViewHolder) {
			LineItem item = getItem(position);
			CommunityMessageModel model = getItemMessageModel(position);
			ItemCodeViewHolder holder = (ItemCodeViewHolder) baseHolder;
			buildContainer(holder, position);
			buildAuthorData(holder, model);
			// Code rows show the Spanned that was highlighted once when the row was created. They
			// skip the mention and backtick handling that default rows get.
			holder.contentText.setText(item.prettifiedText);
		} else if (baseHolder instanceof ItemQuoteViewHolder) {
			final ItemQuoteViewHolder holder = (ItemQuoteViewHolder) baseHolder;
			buildItemView(holder, position);
			// The divider's height can only match the message text after the text has been laid
			// out. The listener is added on every bind and removes itself on its first call.
			holder.contentText.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
				@Override
				public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
					// remove listener when complete to avoid possible infinite loop
					holder.contentText.removeOnLayoutChangeListener(this);
					ViewGroup.LayoutParams layoutParams = holder.divider.getLayoutParams();
					// The divider is 2dp wide and exactly as tall as the laid-out content text.
					layoutParams.width = (int) UiUtils.pxFromDp(context, 2);
					layoutParams.height = view.getHeight();
					holder.divider.setLayoutParams(layoutParams);
				}
			});

		} else if (baseHolder instanceof ItemEmoteViewHolder) {
			CommunityMessageModel model = getItemMessageModel(position);
			CommunityUserModel user = model.getAuthor().getData();
			ItemEmoteViewHolder holder = (ItemEmoteViewHolder) baseHolder;
			// The author's name is bolded through HTML and the message text is concatenated as is,
			// so any markup in the text is rendered too. Emote rows skip buildContainer, so they
			// show no time, no avatar and no highlight.
			String richText = "<b>" + user.getFirstName() + " " + user.getLastName() + "</b> " + model.getText();
			holder.contentText.setText(UiUtils.fromHtml(richText));
			buildTags(holder.tagsLayout, model);
			buildAttachments(holder, model);
		} else if (baseHolder instanceof ItemEventViewHolder) {
			CommunityMessageModel model = getItemMessageModel(position);
			ItemEventViewHolder holder = (ItemEventViewHolder) baseHolder;
			// System event text is rendered as HTML, with no author line.
			holder.contentText.setText(UiUtils.fromHtml(model.getText()));
			buildTags(holder.tagsLayout, model);
			buildAttachments(holder, model);
		} else if (baseHolder instanceof ItemEmailViewHolder) {
			CommunityMessageModel model = getItemMessageModel(position);
			ItemEmailViewHolder holder = (ItemEmailViewHolder) baseHolder;
			// Email rows set only the time here. buildEmailLayout then fills in the sender,
			// subject, body and description.
			holder.timeText.setText(DateUtils.determineDateMessage(context, new DateTime(model.getDateCreated())));
			holder.contentText.setVisibility(View.VISIBLE);
			buildTags(holder.tagsLayout, model);
			buildAttachments(holder, model);
			buildEmailLayout(holder, position, model);
		} else if (baseHolder instanceof ItemViewHolder) {
			buildItemView((ItemViewHolder) baseHolder, position);
		} else if (baseHolder instanceof ItemDateViewHolder) {
			ItemDateViewHolder dateViewHolder = (ItemDateViewHolder) baseHolder;
			CommunityMessageModel model = getItemMessageModel(position);
			// The label was stored as the text of the synthetic model when the header row was
			// made.
			dateViewHolder.dateText.setText(model.getText());
		} else {
			FooterViewHolder holder = (FooterViewHolder) baseHolder;
			holder.progressBarLayout.setVisibility(View.VISIBLE);
			// SRC_IN recolors the indeterminate drawable with the book color while keeping its
			// shape.
			holder.progressBar.getIndeterminateDrawable().setColorFilter(lightColor, PorterDuff.Mode.SRC_IN);
		}
	}

	@Override
	public void onViewRecycled(BaseViewHolder holder) {
		super.onViewRecycled(holder);

		// Only the structure that buildAttachments creates is inspected: one MediaItemLayout whose
		// attachment layout has one child. When that child is a video layout, its transcoding
		// listener is cleared before the holder is reused. Date and footer holders are not
		// ItemViewHolders and are skipped.
		if (holder instanceof ItemViewHolder) {
			ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
			if (itemViewHolder.attachmentLayout.getChildCount() == 1) {
				// The cast holds because buildAttachments only ever adds a MediaItemLayout to this
				// container.
				MediaItemLayout itemLayout = (MediaItemLayout) itemViewHolder.attachmentLayout.getChildAt(0);
				LinearLayout layout = itemLayout.getAttachmentLayout();

				if (layout.getChildCount() == 1) {
					View childView = layout.getChildAt(0);

					if (childView instanceof MediaItemVideoLayout) {
						((MediaItemVideoLayout) childView).clearTranscodingListener();
					}
				}
			}
		}
	}

	@Override
	public int getItemViewType(int position) {
		return getLineItem(position).viewType;
	}

	@Override
	public int getItemCount() {
		// The count includes date header rows and any footer rows, not just messages.
		return lineItems.size();
	}

	/**
	 * buildMentions sets the content text before buildAttachments runs. buildAttachments hides the
	 * text when it is empty, so reversing the order would test the text left over from the row
	 * previously bound to this holder.
	 */
	private void buildItemView(ItemViewHolder holder, int position) {
		CommunityMessageModel model = getItemMessageModel(position);
		buildContainer(holder, position);
		buildAuthorData(holder, model);
		buildMentions(holder.contentText, model);
		buildTags(holder.tagsLayout, model);
		buildAttachments(holder, model);
	}

	/**
	 * Rows by the same author are collapsed into a compact layout. For example, if default
	 * messages by user 7 sit at positions 3 and 4, row 4 sees the same author id on a non-emote,
	 * non-system message above it. It gets a 60dp left and 4dp vertical padding and hides its
	 * avatar and name line. A row directly under a date header sees a model with no author and
	 * gets the full layout. So does a row under the footer, whose model is null.
	 */
	private void buildContainer(ItemViewHolder holder, int position) {
		CommunityMessageModel model = getItemMessageModel(position);
		CommunityMessageModel previousModel = position > 0 ? getItemMessageModel(position - 1) : null;

		if (previousModel != null
			&& previousModel.getAuthor() != null && previousModel.getAuthor().getData() != null
			&& model.getAuthor().getData() != null
			&& previousModel.getAuthor().getData().getId() == model.getAuthor().getData().getId()
			&& previousModel.getTypeId() != CommunityMessageTypeModelEnum.EMOTE.getId()
			&& previousModel.getTypeId() != CommunityMessageTypeModelEnum.SYSTEM.getId()) {
			int verticalPadding = (int) UiUtils.pxFromDp(context, 4);
			int horizontalPadding = (int) UiUtils.pxFromDp(context, 60);
			holder.containerLayout.setPadding(horizontalPadding, verticalPadding, 0, verticalPadding);
			holder.profileImage.setVisibility(View.GONE);
			holder.topLayout.setVisibility(View.GONE);
		} else {
			int verticalPadding = (int) UiUtils.pxFromDp(context, 5);
			int horizontalPadding = (int) UiUtils.pxFromDp(context, 10);
			holder.containerLayout.setPadding(horizontalPadding, verticalPadding, 0, verticalPadding);
			holder.profileImage.setVisibility(View.VISIBLE);
			holder.topLayout.setVisibility(View.VISIBLE);
		}

		// Both branches set the background because holders are reused. Leaving out the white case
		// would carry a highlight onto another row.
		if (highlightedMessageId == model.getId()) {
			holder.rootLayout.setBackgroundColor(selectedColor);
		} else {
			holder.rootLayout.setBackgroundColor(Color.WHITE);
		}

		holder.timeText.setText(DateUtils.determineDateMessage(context, new DateTime(model.getDateCreated())));
		holder.contentText.setVisibility(View.VISIBLE);
		buildTags(holder.tagsLayout, model);
	}

	private void buildAuthorData(ItemViewHolder holder, CommunityMessageModel model) {
		// The author data and its profile thumbnail are dereferenced without null checks. The
		// image is center-cropped into a 50dp square.
		CommunityUserModel user = model.getAuthor().getData();
		holder.fromText.setText(user.getFirstName() + " " + user.getLastName());
		int imageSize = (int) UiUtils.pxFromDp(context, 50);
		Picasso.with(context).
			load(user.getProfilePicThumbnail().getUrl()).
			centerCrop().resize(imageSize, imageSize).
			into(holder.profileImage);
	}

	/**
	 * The tag views are rebuilt on every bind. When there are no tags, the old child views stay in
	 * place but the layout is hidden. Pressing any tag opens ViewTagsActivity for the message's
	 * whole tagged entity, not for the single tag.
	 */
	private void buildTags(FlowLayout tagsLayout, final CommunityMessageModel item) {
		if (item.getTagInfo() != null && item.getTagInfo().getTags() != null && item.getTagInfo().getTags().size() > 0) {
			tagsLayout.removeAllViews();

			for (int x = 0; x < item.getTagInfo().getTags().size(); x++) {
				final EntityTagSummaryModel tag = item.getTagInfo().getTags().get(x);
				final TagLayout tagLayout = new TagLayout(context, bookId, tag, new TagLayout.TagListener() {
					@Override
					public void onTagPressed(FrameLayout tagContainer, EntityTagSummaryModel tag) {
						Intent intent = ViewTagsActivity.makeIntent(context, bookId, item.getTagInfo().getEntityTypeId(), item.getTagInfo().getEntityId(), item.getTagInfo().isCanTag());
						context.startActivity(intent);
					}
				});

				// Every tag except the last shows a separator. With three tags, the tags at
				// indices 0 and 1 get one.
				if ((x + 1) < item.getTagInfo().getTags().size()) {
					tagLayout.setSeparatorVisibility(View.VISIBLE);
				}

				tagsLayout.addView(tagLayout);
			}

			tagsLayout.setVisibility(View.VISIBLE);
		} else {
			tagsLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the displayed text in two passes: mentions become padded, rounded, clickable spans,
	 * and text between backticks becomes monospace and dark gray with the backticks removed. Spans
	 * set in the first pass shift with the later edits, because SpannableStringBuilder moves span
	 * ranges when text is replaced.
	 */
	private void buildMentions(TextView contentText, CommunityMessageModel model) {
		String text = StringEscapeUtils.unescapeHtml4(model.getText());

		if (!TextUtils.isEmpty(text)) {
			SpannableStringBuilder builder = new SpannableStringBuilder();
			builder.append(text);
			// Each mention inserts two spaces, so later mention positions, which refer to the
			// unpadded text, are shifted by 2 for each mention already handled. This relies on the
			// mentions being listed in increasing start order. For example, in "hi @bob x" a
			// mention at 3 with length 4 becomes "hi  @bob  x" with a span from 4 to 8, and the
			// next mention is moved by 2.
			int offset = 0;

			for (final CommunityMessageMentionModel mentionModel : model.getMentions()) {
				int startPosition, endPosition;

				// A mention at position 0 is padded and placed without the offset.
				if (mentionModel.getStartPosition() == 0) {
					builder.insert(mentionModel.getStartPosition(), " ");
					builder.insert(mentionModel.getStartPosition() + mentionModel.getLength() + 1, " ");
					startPosition = mentionModel.getStartPosition() + 1;
					endPosition = mentionModel.getStartPosition() + mentionModel.getLength() + 1;
				} else {
					builder.insert(mentionModel.getStartPosition() + offset, " ");
					builder.insert(mentionModel.getStartPosition() + mentionModel.getLength() + offset + 1, " ");
					startPosition = mentionModel.getStartPosition() + offset + 1;
					endPosition = mentionModel.getStartPosition() + mentionModel.getLength() + offset + 1;
				}

				// The background and click spans share the same range, which covers the mention
				// but not the added spaces.
				builder.setSpan(new RoundedBackgroundSpan(context, lightColor), startPosition, endPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				builder.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View view) {
						// The click is ignored when no listener is set or when the mention has no
						// user.
						if (listener != null && mentionModel.getUser() != null) {
							listener.onMentionPressed(mentionModel.getUser().getId());
						}
					}
				}, startPosition, endPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				offset += 2;
			}

			// The match is non-greedy, so each pair of backticks is handled separately. Because
			// the dot does not match a line break, backticks on different lines are not paired.
			Pattern pattern = Pattern.compile("(`.*?`)");
			Matcher match = pattern.matcher(builder.toString());

			while (match.find()) {
				// The closing backtick is removed first. Removing the opening one first would
				// shift the closing one left, and match.end() would no longer point at it. In "run
				// `ls` now", the match is from 4 to 8: removing 7 and then 4 gives "run ls now",
				// and the span covers 4 to 6.
				builder.replace(match.end() - 1, match.end(), "");
				builder.replace(match.start(), match.start() + 1, "");
				// An empty pair of backticks has its backticks removed but gets no span, since the
				// range would be empty.
				if (match.end() - 2 > match.start()) {
					builder.setSpan(new TypefaceSpan("monospace"), match.start(), match.end() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					builder.setSpan(new ForegroundColorSpan(Color.DKGRAY), match.start(), match.end() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}

				// The text has changed, so the old matcher's positions are stale. Scanning
				// restarts on the edited text.
				match = pattern.matcher(builder.toString());

			}

			contentText.setText(builder);
			// LinkMovementMethod is what delivers taps on the text to its ClickableSpans.
			contentText.setMovementMethod(LinkMovementMethod.getInstance());
			contentText.setClickable(true);
		} else {
			// Empty or null text is set directly, with no spans.
			contentText.setText(text);
		}
	}

	/**
	 * The expanded flag is kept on the LineItem, so an expanded email stays expanded when its row
	 * is rebound after scrolling. When there is no email, the avatar area is INVISIBLE and keeps
	 * its space, while the top and email layouts are GONE.
	 */
	private void buildEmailLayout(ItemEmailViewHolder holder, int position, CommunityMessageModel model) {
		LineItem item = getLineItem(position);
		EmailMessageModel emailModel = model.getEmailMessage();

		if (emailModel == null) {
			holder.profileImageLayout.setVisibility(View.INVISIBLE);
			holder.topLayout.setVisibility(View.GONE);
			holder.emailLayout.setVisibility(View.GONE);
			holder.contentText.setText("");
		} else {
			holder.profileImageLayout.setVisibility(View.VISIBLE);
			holder.topLayout.setVisibility(View.VISIBLE);
			holder.emailLayout.setVisibility(View.VISIBLE);
			holder.fromText.setText(emailModel.getSender());
			holder.emailSubjectText.setText(emailModel.getSubject());
			holder.contentText.setText(emailModel.getText());

			// An empty subject or body hides its view entirely instead of showing a blank line.
			if (TextUtils.isEmpty(emailModel.getSubject())) {
				holder.emailSubjectText.setVisibility(View.GONE);
			} else {
				holder.emailSubjectText.setVisibility(View.VISIBLE);
			}

			if (TextUtils.isEmpty(emailModel.getText())) {
				holder.contentText.setVisibility(View.GONE);
			} else {
				holder.contentText.setVisibility(View.VISIBLE);
			}

			//@formatter:off
			if (item.expanded) {
				String sender = emailModel.getSender();
				String to = emailModel.getToRecipients();
				String sentDate = DateUtils.getDate(emailModel.getSentDate(), "MMM d, yyyy h:mm a");
				// Expanded mode shows sender, recipients and sent date with no line limit.
				// Collapsed mode shows only the recipients on one line.
				holder.emailDescriptionText.setMaxLines(Integer.MAX_VALUE);
				holder.emailDescriptionText.setText(context.getString(R.string.community_topic_message_email_expanded, sender, to, sentDate));
			} else {
				holder.emailDescriptionText.setMaxLines(1);
				holder.emailDescriptionText.setText(context.getString(R.string.community_topic_message_email_collapsed, emailModel.getToRecipients()));
			}
			//@formatter:on

			Picasso.with(context).load(R.mipmap.ic_email_black_18dp).into(holder.profileImage);
		}
	}

	/**
	 * Flips the row's stored flag and rewrites only the description view on the given holder,
	 * without rebinding the row. The text matches what buildEmailLayout produces for the same
	 * flag. Rows without an email are left unchanged.
	 */
	private void toggleEmailExpanded(ItemEmailViewHolder holder, int position) {
		LineItem item = getItem(position);
		EmailMessageModel emailModel = getItemMessageModel(position).getEmailMessage();

		if (emailModel != null) {
			item.expanded = !item.expanded;

			//@formatter:off
			if (item.expanded) {
				String sender = emailModel.getSender();
				String to = emailModel.getToRecipients();
				String sentDate = DateUtils.getDate(emailModel.getSentDate(), "MMM d, yyyy h:mm a");
				holder.emailDescriptionText.setMaxLines(Integer.MAX_VALUE);
				holder.emailDescriptionText.setText(context.getString(R.string.community_topic_message_email_expanded, sender, to, sentDate));
			} else {
				holder.emailDescriptionText.setMaxLines(1);
				holder.emailDescriptionText.setText(context.getString(R.string.community_topic_message_email_collapsed, emailModel.getToRecipients()));
			}
			//@formatter:on
		}
	}

	/**
	 * Returns null for a footer row and the synthetic model for a date header.
	 */
	public CommunityMessageModel getItemMessageModel(int position) {
		return lineItems.get(position).model;
	}

	private LineItem getLineItem(int position) {
		return lineItems.get(position);
	}

	public LineItem getItem(int position) {
		return lineItems.get(position);
	}

	/**
	 * Scans the rows in order and returns the first matching index. It returns 0 when no row
	 * matches. Footer rows are skipped by the null check.
	 */
	public int getMessagePosition(int messageId) {
		for (int x = 0; x < lineItems.size(); x++) {
			LineItem item = lineItems.get(x);

			if (item.model != null && item.model.getId() == messageId) {
				return x;
			}
		}

		return 0;
	}

	/**
	 * Whether the message exists is decided by matching its id against message rows only.
	 */
	public void addOrUpdateItem(CommunityMessageModel model) {
		if (!isExistingItem(model)) {
			addNewItem(model);
		} else {
			updateItem(model);
		}
	}

	public void removeLineItem(CommunityMessageModel model) {
		LineItem messageItem = null;

		for (LineItem item : lineItems) {
			// Date headers and the footer are skipped because the footer has no model and header
			// ids are not message ids. If several items match, the last one is removed. The
			// message is also dropped from lineItemGroups below.
			if (isViewItem(item.viewType) && item.model.getId() == model.getId()) {
				messageItem = item;
			}
		}

		if (messageItem != null) {
			lineItems.remove(messageItem);
		}

		// Walks each group backwards so that removing an element does not shift entries not yet
		// visited. Group rows always have a model, so no null check is needed. A day emptied this
		// way keeps its key and its header row.
		for (List<LineItem> group : lineItemGroups.values()) {
			for (int x = group.size() - 1; x >= 0; x--) {
				if (group.get(x).model.getId() == model.getId()) {
					group.remove(x);
				}
			}
		}
	}

	/**
	 * Replaces the tags on the first row whose tag info has the same entity id and entity type id.
	 * The replacement is done on the row's own tag info object. Returns that row's position so the
	 * caller can refresh it, or -1 if no row matches. Rows without a model or tag info are
	 * skipped.
	 */
	public int updateTagInfo(EntityTagInfoSummaryModel tagInfo) {
		for (int x = 0; x < lineItems.size(); x++) {
			LineItem item = lineItems.get(x);

			if (item.model != null && item.model.getTagInfo() != null) {
				EntityTagInfoSummaryModel itemTagInfo = item.model.getTagInfo();

				if (itemTagInfo.getEntityId() == tagInfo.getEntityId() && itemTagInfo.getEntityTypeId() == tagInfo.getEntityTypeId()) {
					itemTagInfo.setTags(tagInfo.getTags());
					return x;
				}
			}
		}

		return -1;
	}

	/**
	 * Both lineItems and lineItemGroups are updated, since addLineItems rebuilds the list from
	 * those groups.
	 */
	public void updateItem(CommunityMessageModel model) {
		// Only message rows are compared, so header and footer rows are never replaced. The
		// prettifiedText of a code row is left as it was, even when the new model's text differs.
		for (LineItem item : lineItems) {
			if (isViewItem(item.viewType) && item.model.getId() == model.getId()) {
				item.model = model;
			}
		}

		// addNewItem stores separate LineItem objects in the list and in the group, so replacing
		// the model in lineItems alone would not reach the group copy.
		for (List<LineItem> group : lineItemGroups.values()) {
			for (LineItem item : group) {
				if (item.model.getId() == model.getId()) {
					item.model = model;
				}
			}
		}
	}

	/**
	 * Adds the messages to the day groups, then rebuilds the whole row list from all the groups.
	 * Any footer row, and any row not held in a group, is dropped. Passing null changes nothing.
	 */
	public void addLineItems(@Nullable List<CommunityMessageModel> models) {
		if (models == null) {
			return;
		}

		for (final CommunityMessageModel model : models) {
			if (model.isDeleted()) {
				continue;
			}

			// Formatting the creation date with a day-only pattern and parsing it back gives a key
			// with no time of day. So messages created at 09:10 and 15:30 on the same day share
			// one group.
			String date = DateUtils.getDate(model.getDateCreated(), "MMM d, yyyy");
			SimpleDateFormat formatter = new SimpleDateFormat("MMM d, yyyy", Locale.getDefault());

			Long time = null;
			try {
				Date parsedDate = formatter.parse(date);
				time = parsedDate.getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// The key is created before the type is checked. A message whose type matches none of
			// the branches below still creates an empty group, which then gets a header row.
			if (!lineItemGroups.containsKey(time)) {
				lineItemGroups.put(time, new ArrayList<LineItem>());
			}

			if (CommunityMessageTypeModelEnum.DEFAULT.getId() == model.getTypeId()) {
				lineItemGroups.get(time).add(new LineItem(model, VIEW_TYPE_ITEM_DEFAULT));
			} else if (CommunityMessageTypeModelEnum.CODE.getId() == model.getTypeId()) {
				// Code is highlighted once here and kept on the row, so binding does not redo it.
				Spanned prettifiedText = UiUtils.fromHtml(prettifyHighlighter.highlight(model.getText()));
				lineItemGroups.get(time).add(new LineItem(model, VIEW_TYPE_ITEM_CODE, prettifiedText));
			} else if (CommunityMessageTypeModelEnum.QUOTE.getId() == model.getTypeId()) {
				lineItemGroups.get(time).add(new LineItem(model, VIEW_TYPE_ITEM_QUOTE));
			} else if (CommunityMessageTypeModelEnum.EMOTE.getId() == model.getTypeId()) {
				lineItemGroups.get(time).add(new LineItem(model, VIEW_TYPE_ITEM_EMOTE));
			} else if (CommunityMessageTypeModelEnum.SYSTEM.getId() == model.getTypeId()) {
				lineItemGroups.get(time).add(new LineItem(model, VIEW_TYPE_ITEM_EVENT));
			} else if (CommunityMessageTypeModelEnum.EMAIL.getId() == model.getTypeId()) {
				lineItemGroups.get(time).add(new LineItem(model, VIEW_TYPE_ITEM_EMAIL));
			}
		}

		sortLineItemGroups();
		lineItems.clear();

		// Groups are visited newest day first, and every row is inserted at index 0, so the
		// finished list runs oldest day first and each group's rows are reversed. For example,
		// groups {day2: [m5, m4], day1: [m2, m1]} become [day1 header, m1, m2, day2 header, m4,
		// m5].
		for (Long date : lineItemGroups.keySet()) {
			String dateLabel = DateUtils.getDate(date, "EEEE MMMM dd");

			for (LineItem item : lineItemGroups.get(date)) {
				lineItems.add(0, item);
			}

			CommunityMessageModel customModel = new CommunityMessageModel();
			customModel.setText(dateLabel);
			lineItems.add(0, new LineItem(customModel, VIEW_TYPE_DATE));
		}
	}

	/**
	 * The footer goes at position 0 and is not stored in any group, so the next addLineItems
	 * removes it. Calling this twice adds two footer rows.
	 */
	public void addLoadingItem() {
		LineItem footer = new LineItem(null, VIEW_TYPE_FOOTER);
		lineItems.add(0, footer);
	}

	/**
	 * Removes only the last footer row found. Earlier footer rows stay.
	 */
	public void removeLoadingItem() {
		LineItem item = null;

		for (LineItem test : lineItems) {
			if (VIEW_TYPE_FOOTER == test.viewType) {
				item = test;
			}
		}

		if (item != null) {
			lineItems.remove(item);
		}
	}

	public void setListener(TopicMessagesListener listener) {
		this.listener = listener;
	}

	/**
	 * The row list must exist before addLineItems, which clears it and fills it again.
	 */
	private void createLineItems(List<CommunityMessageModel> messages) {
		lineItems = new ArrayList<>();
		addLineItems(messages);
	}

	private boolean isExistingItem(CommunityMessageModel model) {
		for (LineItem item : lineItems) {
			if (isViewItem(item.viewType) && item.model.getId() == model.getId()) {
				return true;
			}
		}

		return false;
	}

	private boolean isViewItem(int viewType) {
		//@formatter:off
		return viewType == VIEW_TYPE_ITEM_DEFAULT
			|| VIEW_TYPE_ITEM_CODE == viewType
			|| VIEW_TYPE_ITEM_QUOTE == viewType
			|| VIEW_TYPE_ITEM_EMOTE == viewType
			|| VIEW_TYPE_ITEM_EVENT == viewType
			|| VIEW_TYPE_ITEM_EMAIL == viewType;
		//@formatter:on
	}

	/**
	 * The new row is always appended to the end of lineItems, after a new header row if its day
	 * has no group yet. This happens whatever the message's day is, and the row only takes its
	 * day-sorted place at the next addLineItems. The day key is computed the same way as in
	 * addLineItems, so a message from an existing day joins that day's group.
	 */
	private void addNewItem(CommunityMessageModel model) {
		String date = DateUtils.getDate(model.getDateCreated(), "MMM d, yyyy");
		SimpleDateFormat formatter = new SimpleDateFormat("MMM d, yyyy", Locale.getDefault());

		Long time = null;
		try {
			Date parsedDate = formatter.parse(date);
			time = parsedDate.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		if (!lineItemGroups.containsKey(time)) {
			lineItemGroups.put(time, new ArrayList<LineItem>());

			CommunityMessageModel customModel = new CommunityMessageModel();
			customModel.setText(DateUtils.getDate(model.getDateCreated(), "EEEE MMMM dd"));
			lineItems.add(new LineItem(customModel, VIEW_TYPE_DATE));
		}

		// The groups are re-sorted after a new key is added, so later iteration still runs newest
		// day first.
		sortLineItemGroups();

		if (CommunityMessageTypeModelEnum.DEFAULT.getId() == model.getTypeId()) {
			// The message is put at the head of its group, because addLineItems reverses each
			// group's order when it rebuilds the list.
			lineItemGroups.get(time).add(0, new LineItem(model, VIEW_TYPE_ITEM_DEFAULT));
			lineItems.add(new LineItem(model, VIEW_TYPE_ITEM_DEFAULT));
		} else if (CommunityMessageTypeModelEnum.CODE.getId() == model.getTypeId()) {
			Spanned prettifiedText = UiUtils.fromHtml(prettifyHighlighter.highlight(model.getText()));
			lineItemGroups.get(time).add(0, new LineItem(model, VIEW_TYPE_ITEM_CODE, prettifiedText));
			lineItems.add(new LineItem(model, VIEW_TYPE_ITEM_CODE, prettifiedText));
		} else if (CommunityMessageTypeModelEnum.QUOTE.getId() == model.getTypeId()) {
			lineItemGroups.get(time).add(0, new LineItem(model, VIEW_TYPE_ITEM_QUOTE));
			lineItems.add(new LineItem(model, VIEW_TYPE_ITEM_QUOTE));
		} else if (CommunityMessageTypeModelEnum.EMOTE.getId() == model.getTypeId()) {
			lineItemGroups.get(time).add(0, new LineItem(model, VIEW_TYPE_ITEM_EMOTE));
			lineItems.add(new LineItem(model, VIEW_TYPE_ITEM_EMOTE));
		} else if (CommunityMessageTypeModelEnum.SYSTEM.getId() == model.getTypeId()) {
			lineItemGroups.get(time).add(0, new LineItem(model, VIEW_TYPE_ITEM_EVENT));
			lineItems.add(new LineItem(model, VIEW_TYPE_ITEM_EVENT));
		} else if (CommunityMessageTypeModelEnum.EMAIL.getId() == model.getTypeId()) {
			lineItemGroups.get(time).add(0, new LineItem(model, VIEW_TYPE_ITEM_EMAIL));
			lineItems.add(new LineItem(model, VIEW_TYPE_ITEM_EMAIL));
		}
	}

	/**
	 * Reads the content text the caller has already set, and hides it when it is empty so an
	 * attachment-only message shows no blank line. A new MediaItemLayout replaces any previous
	 * child on every bind, so the container holds at most one child, as onViewRecycled expects.
	 */
	protected void buildAttachments(ItemViewHolder holder, CommunityMessageModel model) {
		if (model.getAttachment() != null) {
			holder.attachmentLayout.setVisibility(View.VISIBLE);

			if (holder.contentText.getText().toString().isEmpty()) {
				holder.contentText.setVisibility(View.GONE);
			} else {
				holder.contentText.setVisibility(View.VISIBLE);
			}

			MediaItemLayout mediaItemLayout = new MediaItemLayout(context, BookFeatureTypeEnum.COMMUNITY.getId(), bookId, model.getAttachment());
			mediaItemLayout.setupLayout();

			holder.attachmentLayout.removeAllViews();
			holder.attachmentLayout.addView(mediaItemLayout);
		} else {
			holder.attachmentLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * The TreeMap is used only to order the keys. Because the comparator never returns 0, a lookup
	 * in the TreeMap would not find an existing key, so the sorted entries are copied back into
	 * the LinkedHashMap. That map keeps this order and looks keys up by equals.
	 */
	private void sortLineItemGroups() {
		LinkedHashMapKeyValueComparator comparator = new LinkedHashMapKeyValueComparator(lineItemGroups);
		TreeMap<Long, List<LineItem>> sorted_map = new TreeMap<>(comparator);
		sorted_map.putAll(lineItemGroups);

		lineItemGroups.clear();
		lineItemGroups.putAll(sorted_map);
	}

	private class LinkedHashMapKeyValueComparator implements Comparator<Long> {
		Map<Long, List<LineItem>> base;

		private LinkedHashMapKeyValueComparator(Map<Long, List<LineItem>> base) {
			this.base = base;
		}

		// Note: this comparator imposes orderings that are inconsistent with equals.
		@Override
		public int compare(Long a, Long b) {
			// A larger time sorts first, which puts the newest day at the start. Equal keys cannot
			// arrive here because they come from a map.
			if (a > b) {
				return -1;
			} else {
				return 1;
			}
		} // returning 0 would merge keys
	}

	/**
	 * A single row in the list. The footer's model is null and a date header's model only carries
	 * the label. prettifiedText is set only for code rows, and expanded is used only by email
	 * rows.
	 */
	private static class LineItem {
		private CommunityMessageModel model;
		private int viewType;
		private Spanned prettifiedText;
		private boolean expanded;

		public LineItem(CommunityMessageModel model, int viewType) {
			this.model = model;
			this.viewType = viewType;
			this.prettifiedText = null;
		}

		public LineItem(CommunityMessageModel model, int viewType, Spanned prettifiedText) {
			this.model = model;
			this.viewType = viewType;
			this.prettifiedText = prettifiedText;
		}
	}

	public static class BaseViewHolder extends RecyclerView.ViewHolder {
		public BaseViewHolder(View view) {
			super(view);
		}
	}

	/**
	 * The positions passed to onMessagePressed and onUserPressed come from getAdapterPosition at
	 * the time of the tap.
	 */
	public interface TopicMessagesListener {
		void onMessagePressed(View view, int position);

		void onUserPressed(int position);

		void onMentionPressed(int userId);
	}

	public class FooterViewHolder extends BaseViewHolder {
		@BindView(R.id.progress_bar_layout)
		RelativeLayout progressBarLayout;
		@BindView(R.id.progress_bar)
		ProgressBar progressBar;

		FooterViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}
	}

	/**
	 * Tapping the message container expands or collapses the email details. Long press is still
	 * handled by ItemViewHolder.
	 */
	public class ItemEmailViewHolder extends ItemViewHolder {
		@BindView(R.id.profile_image_layout)
		FrameLayout profileImageLayout;
		@BindView(R.id.email_subject)
		TextView emailSubjectText;
		@BindView(R.id.email_description)
		TextView emailDescriptionText;
		@BindView(R.id.email_layout)
		LinearLayout emailLayout;

		ItemEmailViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
			containerLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggleEmailExpanded(ItemEmailViewHolder.this, getAdapterPosition());
				}
			});
		}
	}

	public class ItemEventViewHolder extends ItemViewHolder {
		ItemEventViewHolder(View itemView) {
			super(itemView);
		}
	}

	/**
	 * The divider is bound by the ButterKnife.bind call in the ItemViewHolder constructor, which
	 * binds the fields of the runtime subclass.
	 */
	public class ItemQuoteViewHolder extends ItemViewHolder {
		@BindView(R.id.divider)
		View divider;

		ItemQuoteViewHolder(View itemView) {
			super(itemView);
		}
	}

	public class ItemCodeViewHolder extends ItemViewHolder {
		ItemCodeViewHolder(View itemView) {
			super(itemView);
		}
	}

	public class ItemEmoteViewHolder extends ItemViewHolder {
		ItemEmoteViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}
	}

	/**
	 * The listeners are attached once for each holder. They read getAdapterPosition when the event
	 * fires, so they report the row the holder currently shows.
	 */
	public class ItemViewHolder extends BaseViewHolder {
		@BindView(R.id.root_layout)
		RelativeLayout rootLayout;
		@BindView(R.id.top_layout)
		LinearLayout topLayout;
		@BindView(R.id.message_container)
		RelativeLayout containerLayout;
		@BindView(R.id.profile_image)
		CircularImageView profileImage;
		@BindView(R.id.message_from)
		TextView fromText;
		@BindView(R.id.message_time)
		TextView timeText;
		@BindView(R.id.message_content)
		TextView contentText;
		@BindView(R.id.tags_layout)
		FlowLayout tagsLayout;
		@BindView(R.id.attachment_layout)
		LinearLayout attachmentLayout;

		ItemViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);

			fromText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onUserPressed(getAdapterPosition());
					}
				}
			});

			profileImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onUserPressed(getAdapterPosition());
					}
				}
			});

			// The ripple background uses the book's light and darker colors. It is set once here,
			// not on each bind.
			containerLayout.setBackground(ColorHelper.getAdaptiveRippleDrawable(lightColor, darkColor));
			containerLayout.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (listener != null) {
						listener.onMessagePressed(containerLayout, getAdapterPosition());
					}

					// Returning false leaves the long press unconsumed.
					return false;
				}
			});

			contentText.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// A long press on the text is forwarded to the container. It is marked
					// selected and pressed for the visual state, and performLongClick runs the
					// container's listener, so onMessagePressed receives the container view.
					containerLayout.setSelected(true);
					containerLayout.setPressed(true);
					containerLayout.performLongClick();

					return false;
				}
			});
		}
	}

	public class ItemDateViewHolder extends BaseViewHolder {
		@BindView(R.id.date)
		TextView dateText;

		ItemDateViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}
	}
}
