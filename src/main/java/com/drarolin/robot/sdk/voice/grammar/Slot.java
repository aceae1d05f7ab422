package com.drarolin.robot.sdk.voice.grammar;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A slot of a grammar constraint: a name, whether it may be left out, and the words it takes.
 */
public class Slot implements Parcelable {

    private String mName;
    private boolean mOptional;
    /**
     * The list starts empty and only grows through addWordsArray.
     */
    private List<String> mWordList = new ArrayList<String>();

    public Slot(String name) {
        mName = name;
    }

    /**
     * Reads name, optional flag, then words, the order writeToParcel writes them.
     */
    protected Slot(Parcel in) {
        mName = in.readString();
        // The boolean travels as an int, 1 or 0. The read order must stay the same as the write
        // order in writeToParcel.
        mOptional = in.readInt() != 0;
        mWordList = in.createStringArrayList();
    }

    public static final Creator<Slot> CREATOR = new Creator<Slot>() {
        @Override
        public Slot createFromParcel(Parcel in) {
            return new Slot(in);
        }

        @Override
        public Slot[] newArray(int size) {
            return new Slot[size];
        }
    };

    public String getName() {
        return mName;
    }

    public void setOptional(boolean optional) {
        mOptional = optional;
    }

    /**
     * Adds the words to the ones the slot already takes.
     *
     * @param words words of the slot.
     */
    public void addWordsArray(String[] words) {
        // Order is kept and duplicates are not removed. Each call appends after earlier words.
        mWordList.addAll(Arrays.asList(words));
    }

    public List<String> getWordList() {
        // This is the slot's own list, so changes made through it change the slot.
        return mWordList;
    }

    /**
     * The slot's piece of the grammar: its words as alternatives, in brackets when the slot is
     * optional, for example "[please]", else in parentheses, for example "(left|right)".
     */
    public String toOptionalString() {
        // A slot with no words gives "[]" or "()".
        String words = String.join("|", mWordList);
        return mOptional ? "[" + words + "]" : "(" + words + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor: name, flag, then words.
        dest.writeString(mName);
        dest.writeInt(mOptional ? 1 : 0);
        dest.writeStringList(mWordList);
    }
}
