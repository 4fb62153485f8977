/*
 * An int index paired with a name, made Parcelable so it can be written to and rebuilt from an
 * Android Parcel.
 */
package com.school.communication.CppBean;

import android.os.Parcel;
import android.os.Parcelable;

public class CppClassBean implements Parcelable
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
	public static final Creator<CppClassBean> CREATOR = new Creator<CppClassBean>()
	{
		@Override
		public CppClassBean createFromParcel(Parcel source)
		{
			CppClassBean mClass = new CppClassBean();
			mClass._Idx = source.readInt();
			mClass._name = source.readString();
			return mClass;
		}

		@Override
		public CppClassBean[] newArray(int size)
		{
			return new CppClassBean[size];
		}
	};

	@Override
	public void writeToParcel(Parcel parcel, int i)
	{
		parcel.writeInt(_Idx);
		parcel.writeString(_name);
	}

}
