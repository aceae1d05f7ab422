package com.drarolin.robot.sdk.voice.recognition;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Include wakeup result string, angle and duration of recognition.
 * Result will indicate the wake up result string.
 */

public class WakeupResult implements Parcelable {

    private String mResult;
    private int mAngle;
    private long mDuration;

    /**
     * Reads result, angle, then duration, which must match the write order in writeToParcel.
     */
    protected WakeupResult(Parcel in) {
        mResult = in.readString();
        mAngle = in.readInt();
        mDuration = in.readLong();
    }

    /**
     * The result stays null and both angle and duration stay zero until they are set.
     */
    public WakeupResult(){}

    public WakeupResult(String result, int angle, long duration){
        mResult = result;
        mAngle = angle;
        mDuration = duration;
    }

    public static final Creator<WakeupResult> CREATOR = new Creator<WakeupResult>() {
        @Override
        public WakeupResult createFromParcel(Parcel in) {
            return new WakeupResult(in);
        }

        @Override
        public WakeupResult[] newArray(int size) {
            return new WakeupResult[size];
        }
    };

    public void setResult(String result){
        this.mResult = result;
    }

    /**
     * Set the angle value for this WakeupResult Object.
     *
     * @param angle value for the angle.
     */
    public void setAngle(int angle){
        this.mAngle = angle;
    }

    public void setDuration(long duration){
        this.mDuration = duration;
    }

    /**
     * Get the result of wakeup.
     *
     * @return result string of this wake up.
     */
    public String getResult() {
        return mResult;
    }

    /**
     * Get angle of the wake up.
     *
     * @return integer value of the angle of wake up.
     */
    public int getAngle() {
        return mAngle;
    }

    /**
     * Get the duration of this wakeup.
     *
     * @return long value of time duration.
     */
    public long getDuration() {
        return mDuration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here, string then int then long, is shared with the Parcel constructor and
     * readFromParcel; reordering any one of them breaks unparceling.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mResult);
        dest.writeInt(mAngle);
        dest.writeLong(mDuration);
    }

    /**
     * Refills an existing object using the same order as the Parcel constructor.
     */
    public void readFromParcel(Parcel in){
        mResult = in.readString();
        mAngle = in.readInt();
        mDuration = in.readLong();
    }

    @Override
    public String toString() {
        return "WakeupResult{" +
                "mResult='" + mResult + '\'' +
                ", mAngle=" + mAngle +
                ", mDuration=" + mDuration +
                '}';
    }
}
