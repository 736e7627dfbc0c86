/*
 * Pairs a live stream configuration with a hash string; both are set and read through plain
 * accessors, and nothing here derives one from the other.
 */
package com.solvoto.devel.model.book;

/**
 * The live stream configuration with its hash.
 */
public class LiveStreamConfigHashModel
{
    private String hash;
    private LiveStreamConfigModel data;

    public String getHash()
    {
        return hash;
    }

    public void setHash(String hash)
    {
        this.hash = hash;
    }

    public LiveStreamConfigModel getData()
    {
        return data;
    }

    public void setData(LiveStreamConfigModel data)
    {
        this.data = data;
    }
}
