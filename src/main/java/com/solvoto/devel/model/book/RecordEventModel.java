/*
 * Describes one metric event to record: a feature type id, the event kind, the kind and id of the
 * entity involved, a timestamp, and optional start and end video positions. Only featureTypeId is
 * primitive; the rest start as null and stay null unless set, so fields that do not apply to an
 * event can be left out.
 */
package com.solvoto.devel.model.book;

public class RecordEventModel
{
    private int featureTypeId;
    private MetricEventEnum event;
    private MetricEntityTypeEnum entityType;
    private Integer entityId;
    private Long timestamp;
    /**
     * The positions are Float rather than float, so they stay null when they are never set.
     */
    private Float startVideoPosition;
    private Float endVideoPosition;

    public int getFeatureTypeId()
    {
        return featureTypeId;
    }

    public void setFeatureTypeId(int featureTypeId)
    {
        this.featureTypeId = featureTypeId;
    }

    public Integer getEntityId()
    {
        return entityId;
    }

    public void setEntityId(Integer entityId)
    {
        this.entityId = entityId;
    }

    public Long getTimestamp()
    {
        return timestamp;
    }

    public void setTimestamp(Long timestamp)
    {
        this.timestamp = timestamp;
    }

    public Float getStartVideoPosition()
    {
        return startVideoPosition;
    }

    public void setStartVideoPosition(Float startVideoPosition)
    {
        this.startVideoPosition = startVideoPosition;
    }

    public Float getEndVideoPosition()
    {
        return endVideoPosition;
    }

    public void setEndVideoPosition(Float endVideoPosition)
    {
        this.endVideoPosition = endVideoPosition;
    }

    public MetricEventEnum getEvent()
    {
        return event;
    }

    public void setEvent(MetricEventEnum event)
    {
        this.event = event;
    }

    public MetricEntityTypeEnum getEntityType()
    {
        return entityType;
    }

    public void setEntityType(MetricEntityTypeEnum entityType)
    {
        this.entityType = entityType;
    }
}
