/*
 * An int index paired with a name, made Parcelable so it can be written to and rebuilt from an
 * Android Parcel.
 */
package com.school.communication.CppBean;

import android.os.Parcel;
import android.os.Parcelable;

public class CppCourseBean implements Parcelable
{
	int _Idx;
	String _name;

	public int get_Idx()
	{
		return _Idx;
	}

	public void set_Idx(int _Idx)
	{
		this._Idx = _Idx;
	}

	public String get_name()
	{
		return _name;
	}

	public void set_name(String _name)
	{
		this._name = _name;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Reads the index first and then the name, mirroring writeToParcel. Swapping either side alone
	 * would misread the stream.
	 */
	public static final Creator<CppCourseBean> CREATOR = new Creator<CppCourseBean>()
	{
		@Override
		public CppCourseBean createFromParcel(Parcel source)
		{
			CppCourseBean mCourse = new CppCourseBean();
			mCourse._Idx = source.readInt();
			mCourse._name = source.readString();
			return mCourse;
		}

		@Override
		public CppCourseBean[] newArray(int size)
		{
			return new CppCourseBean[size];
		}
	};

	@Override
	public void writeToParcel(Parcel parcel, int i)
	{
		parcel.writeInt(_Idx);
		parcel.writeString(_name);
	}

}
