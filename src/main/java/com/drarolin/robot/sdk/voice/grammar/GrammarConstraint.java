package com.drarolin.robot.sdk.voice.grammar;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a grammar constraint name and a list of slots.
 */

public class GrammarConstraint implements Parcelable {

    private String mName; //constraint名称
    private List<Slot> mSlotList = new ArrayList<Slot>();//constraint的slot列表

    public GrammarConstraint(){}

    /**
     * The given list is stored as is, not copied, so later changes to it by the caller also change
     * this constraint's slots.
     */
    public GrammarConstraint(String name, List<Slot> slotList){
        mName = name;
        mSlotList = slotList;
    }

    /**
     * Fields are read in the same order writeToParcel writes them, name then slot list; changing
     * one order without the other corrupts the unparceled object.
     */
    protected GrammarConstraint(Parcel in) {
        mName = in.readString();
        mSlotList = in.createTypedArrayList(Slot.CREATOR);
    }

    public static final Creator<GrammarConstraint> CREATOR = new Creator<GrammarConstraint>() {
        @Override
        public GrammarConstraint createFromParcel(Parcel in) {
            return new GrammarConstraint(in);
        }

        @Override
        public GrammarConstraint[] newArray(int size) {
            return new GrammarConstraint[size];
        }
    };

    /**
     * Sets the constraint name.
     * @param name name to be associated with this constraint.
     */
    public void setName(String name){
        mName = name;
    }

    /**
     * To setup the list of {{@link Slot}} to the constraint.
     *
     * @param slotList list of Slot.
     */
    public void setSlotList(List<Slot> slotList) {
        mSlotList = slotList;
    }

    /**
     * To add a single slot to the list of slots.
     *
     * @param slot a Slot.
     */
    public void addSlot(Slot slot) {
        // Adding works on the list currently held, so it fails if a null list or an unmodifiable
        // list was set through the constructor or setSlotList.
        mSlotList.add(slot);
    }

    /**
     * To insert a single Slot to the specific location of the list of slots.
     *
     * @param location location to insert the Slot into.
     * @param slot single slot.
     */
    public void addSlot(int location, Slot slot) {
        mSlotList.add(location, slot);
    }

    /**
     * Remove a single Slot from the list of slots.
     *
     * @param slot a Slot.
     */
    public void deleteSlot(Slot slot) {
        mSlotList.remove(slot);
    }

    /**
     * Remove a Slot from the list of slots with a specific location.
     *
     * @param location location of the Slot to be removed.
     */
    public void deleteSlot(int location) {
        // Removes by index, unlike deleteSlot(Slot), which removes the first equal element; an
        // index outside the list throws IndexOutOfBoundsException.
        this.mSlotList.remove(location);
    }

    /**
     * Get the constraint name.
     *
     * @return the name associated with this constraint.
     */
    public String getName() {
        return mName;
    }

    /**
     * Get all slots associated with this constraint in a list.
     *
     * @return the list of Slot associated with the GrammarConstraint.
     */
    public List<Slot> getSlotList() {
        // The live list is returned, so edits by the caller change this constraint directly.
        return mSlotList;
    }

    /**
     * Builds the grammar text by joining each slot's optional string in list order, with no
     * separator; the name is not part of the result.
     */
    public String toGrammarString(){
        // An empty slot list cannot form a grammar, so this throws rather than returning an empty
        // string.
        if(mSlotList.isEmpty()){
            throw new IllegalStateException("The slot list cannot be empty!");
        }

        StringBuilder grammarConstraintBuilder = new StringBuilder();

        for(Slot slot : mSlotList){
            grammarConstraintBuilder.append(slot.toOptionalString());
        }

        return grammarConstraintBuilder.toString();
    }

    /**
     * Must read in the same order as writeToParcel so that an existing instance can be refilled
     * from a parcel.
     */
    public void readFromParcel(Parcel in){
        mName = in.readString();
        mSlotList = in.createTypedArrayList(Slot.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeTypedList(mSlotList);
    }

    @Override
    public String toString() {
        return "GrammarConstraint{" +
                "mName='" + mName + '\'' +
                ", mSlotList=" + mSlotList +
                '}';
    }
}
