/*
 * Describes one book feature: its enablement state and the type of that state, a numeric type id,
 * a title, store description text and two icon URLs. It holds plain values, with no logic and no
 * checks between fields.
 */
package com.solvoto.devel.model.book;

public class BookFeatureModel {

	private EnablementState enabled;
	private String storeDescription;
	private String storeDescriptionIconUrl;
	private String title;
	private String featureIconUrl;
	/**
	 * Plain int, so it reads 0 until set; nothing here converts it to a feature type or checks its
	 * range.
	 */
	private int typeId;
    /**
     * Kept apart from enabled; setting one does not change the other.
     */
    private EnablementStateType enablementStateType;

	public EnablementState getEnabled()
	{
		return enabled;
	}

	public void setEnabled(EnablementState enabled)
	{
		this.enabled = enabled;
	}

	public String getStoreDescription()
	{
		return storeDescription;
	}

	public void setStoreDescription(String storeDescription)
	{
		this.storeDescription = storeDescription;
	}

	public String getStoreDescriptionIconUrl()
	{
		return storeDescriptionIconUrl;
	}

	public void setStoreDescriptionIconUrl(String storeDescriptionIconUrl)
	{
		this.storeDescriptionIconUrl = storeDescriptionIconUrl;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getFeatureIconUrl()
	{
		return featureIconUrl;
	}

	public void setFeatureIconUrl(String featureIconUrl)
	{
		this.featureIconUrl = featureIconUrl;
	}

	public int getTypeId()
	{
		return typeId;
	}

	public void setTypeId(int typeId)
	{
		this.typeId = typeId;
	}

    public EnablementStateType getEnablementStateType() {
        return enablementStateType;
    }

    public void setEnablementStateType(EnablementStateType enablementStateType) {
        this.enablementStateType = enablementStateType;
    }
}
