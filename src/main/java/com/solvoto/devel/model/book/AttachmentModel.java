package com.solvoto.devel.model.book;

import java.util.List;

/**
 * Data model for an attachment.
 */
public class AttachmentModel
{
    /**
     * Database primary key for this attachment
     */
    private int id;
    /**
     * Current height of the attachment in pixels, 0 if not set (Images / Video Variations)
     */
    private int height;
    /**
     * Current width of the attachment in pixels, 0 if not set (Images / Video Variations)
     */
    private int width;
    /**
     * Database pk for the voice profile for this location (0 if not set)
     */
    private int voiceProfileLocationId;
    /**
     * File size in bytes, 0 if not set (Video Variations)
     */
    private long fileSize;
    /**
     * Epoch based timestamp for when backend processing can be expected to finish
     */
    private long processingEstimatedCompletionTime;
    /**
     * Epoch based timestamp for when backend processing started
     */
    private long processingStartTime;
    /**
     * Title of the attachment
     */
    private String title;
    /**
     * The URL for the attachment
     */
    private String url;
    /**
     * The Description for the attachment
     */
    private String description;
    /**
     * The domain of the URL for the attachment (Web Links)
     */
    private String domain;
    /**
     * The original link of the attachment (Web Links)
     */
    private String link;
    /**
     * Flag if the source file can currently be streamed instead of having to wait for all the transcoding of variants to finish (Videos)
     */
    private boolean canStreamSource;
    /**
     * The attachment type
     */
    private AttachmentTypeEnum type;
    /**
     * State of transcoding for videos
     */
    private TranscodingStateEnum transcodingState;
    /**
     * State of the transcript for videos
     */
    private TranscriptStateEnum transcriptState;
    /**
     * List of audio variations
     */
    private List<AttachmentModel> audioVariations;
    /**
     * List of variations in various formats for videos
     */
    private List<VideoVariationModel> variations;
    /**
     * List of caption data for the caption files on this video
     */
    private List<CaptionDataModel> captions;
    /**
     * Fav icon image of the attachment
     */
    private ImageModel favIcon;
    /**
     * Thumbnail of the attachment
     */
    private ThumbnailModel thumbnail;
    /**
     * Database pk of the language type
     */
    private int languageTypeId;

    /**
     * No setter here validates or clamps. Every field keeps whatever was last set, and a field
     * never set reads as its Java default: 0, false or null.
     */
    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    /**
     * Height and width are set on their own, so either can be 0 while the other is not. For
     * example, width 1920 with height 0 would throw ArithmeticException in int division when
     * working out an aspect ratio, so check both for non-zero first.
     */
    public int getHeight()
    {
        return height;
    }

    public void setHeight(int height)
    {
        this.height = height;
    }

    public int getWidth()
    {
        return width;
    }

    public void setWidth(int width)
    {
        this.width = width;
    }

    public int getVoiceProfileLocationId()
    {
        return voiceProfileLocationId;
    }

    public void setVoiceProfileLocationId(int voiceProfileLocationId)
    {
        this.voiceProfileLocationId = voiceProfileLocationId;
    }

    /**
     * fileSize is a long, so sizes past the int limit of 2,147,483,647 bytes still fit. Narrowing
     * it to int would wrap those to negative values.
     */
    public long getFileSize()
    {
        return fileSize;
    }

    public void setFileSize(long fileSize)
    {
        this.fileSize = fileSize;
    }

    /**
     * Nothing here orders the two processing timestamps or ties them together. The estimated
     * completion is not required to be later than the start. An unset value reads as 0, so
     * subtracting one from the other is only meaningful once both are set.
     */
    public long getProcessingEstimatedCompletionTime()
    {
        return processingEstimatedCompletionTime;
    }

    public void setProcessingEstimatedCompletionTime(long processingEstimatedCompletionTime)
    {
        this.processingEstimatedCompletionTime = processingEstimatedCompletionTime;
    }

    public long getProcessingStartTime()
    {
        return processingStartTime;
    }

    public void setProcessingStartTime(long processingStartTime)
    {
        this.processingStartTime = processingStartTime;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getDomain()
    {
        return domain;
    }

    public void setDomain(String domain)
    {
        this.domain = domain;
    }

    public String getLink()
    {
        return link;
    }

    public void setLink(String link)
    {
        this.link = link;
    }

    /**
     * The getter keeps the is-prefix pattern, so the bean property name is canStreamSource,
     * matching the field.
     */
    public boolean isCanStreamSource()
    {
        return canStreamSource;
    }

    public void setCanStreamSource(boolean canStreamSource)
    {
        this.canStreamSource = canStreamSource;
    }

    public ImageModel getFavIcon()
    {
        return favIcon;
    }

    public void setFavIcon(ImageModel favIcon)
    {
        this.favIcon = favIcon;
    }

    public ThumbnailModel getThumbnail()
    {
        return thumbnail;
    }

    public void setThumbnail(ThumbnailModel thumbnail)
    {
        this.thumbnail = thumbnail;
    }

    public AttachmentTypeEnum getType()
    {
        return type;
    }

    public void setType(AttachmentTypeEnum type)
    {
        this.type = type;
    }

    public TranscodingStateEnum getTranscodingState()
    {
        return transcodingState;
    }

    public void setTranscodingState(TranscodingStateEnum transcodingState)
    {
        this.transcodingState = transcodingState;
    }

    public TranscriptStateEnum getTranscriptState()
    {
        return transcriptState;
    }

    public void setTranscriptState(TranscriptStateEnum transcriptState)
    {
        this.transcriptState = transcriptState;
    }

    /**
     * List getters return the stored list itself, and setters keep the caller's reference, so
     * changes made through either side show up in this model. A list never set reads as null, not
     * empty.
     */
    public List<VideoVariationModel> getVariations()
    {
        return variations;
    }

    public void setVariations(List<VideoVariationModel> variations)
    {
        this.variations = variations;
    }

    public List<CaptionDataModel> getCaptions()
    {
        return captions;
    }

    public void setCaptions(List<CaptionDataModel> captions)
    {
        this.captions = captions;
    }

    public int getLanguageTypeId()
    {
        return languageTypeId;
    }

    public void setLanguageTypeId(int languageTypeId)
    {
        this.languageTypeId = languageTypeId;
    }

    /**
     * Each audio variation is itself an AttachmentModel, so the type nests and a variation may
     * carry its own audioVariations. Code that walks them recursively should stop on a null or
     * empty list.
     */
    public List<AttachmentModel> getAudioVariations() {
        return audioVariations;
    }
    public void setAudioVariations(List<AttachmentModel> audioVariations) {
        this.audioVariations = audioVariations;
    }
}
