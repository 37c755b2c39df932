package model;

// An effect applied over [startTime, endTime] (ms); colorIndex picks its ColorPalette colour.
public class EffectSegment {
    public long startTime;
    public long endTime;
    public int effectId;
    public int colorIndex;

    public EffectSegment(long start, long end, int effectId) {
        this.startTime = start;
        this.endTime = end;
        this.effectId = effectId;
        this.colorIndex = effectId;
    }
}
