package com.drarolin.robot.sdk.voice.recognition;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Include recognition result, confidence level, and ASR/NLU duration.
 * Result will indicate the recognition string result from user's speech.
 * Confidence level indicate the confidence level of system response.
 * Duration show the time difference between user speaks and system start responds.
 */

public class RecognitionResult implements Parcelable {

    private String mRecognitionResult;
    private int mConfidence;
    private long mDuration;

    /**
     * Leaves the result null and both numbers zero until the setters are called.
     */
    public RecognitionResult(){}

    /**
     * Reads result, confidence, then duration, matching the order in writeToParcel; the three
     * reads must stay in step with the writes.
     */
    protected RecognitionResult(Parcel in) {
        mRecognitionResult = in.readString();
        mConfidence = in.readInt();
        mDuration = in.readLong();
    }

    /**
     * Confidence is an integer score and duration a long time difference; neither value is checked
     * or limited here.
     */
    public RecognitionResult(String result, int confidence, long duration){
        mRecognitionResult = result;
        mConfidence = confidence;
        mDuration = duration;
    }

    public static final Creator<RecognitionResult> CREATOR = new Creator<RecognitionResult>() {
        @Override
        public RecognitionResult createFromParcel(Parcel in) {
            return new RecognitionResult(in);
        }

        @Override
        public RecognitionResult[] newArray(int size) {
            return new RecognitionResult[size];
        }
    };

    /**
     * Get the confidence level of this result.
     *
     * @return integer value of confidence score.
     */
    public int getConfidence() {
        return mConfidence;
    }

    /**
     * Get the recognition result.
     *
     * @return result string of this recognition.
     */
    public String getRecognitionResult() {
        return mRecognitionResult;
    }

    /**
     * Get the duration of this result, the time difference between user speaks and system respond.
     *
     * @return long value of time difference.
     */
    public long getDuration() {
        return mDuration;
    }

    public void setRecognitionResult(String recognitionResult){
        this.mRecognitionResult = recognitionResult;
    }

    public void setConfidence(int confidence){
        this.mConfidence = confidence;
    }

    public void setDuration(long duration){
        this.mDuration = duration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes result string, confidence int, then duration long; both the Parcel constructor and
     * readFromParcel depend on exactly this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mRecognitionResult);
        dest.writeInt(mConfidence);
        dest.writeLong(mDuration);
    }

    /**
     * Refills this instance in place, using the same order as the Parcel constructor, so all three
     * must change together.
     */
    public void readFromParcel(Parcel in){
        mRecognitionResult = in.readString();
        mConfidence = in.readInt();
        mDuration = in.readLong();
    }

    @Override
    public String toString() {
        return "RecognitionResult{" +
                "mRecognitionResult='" + mRecognitionResult + '\'' +
                ", mConfidence=" + mConfidence +
                ", mDuration=" + mDuration +
                '}';
    }
}
