/*
 * Parcelable carrier for a response callback. Writing stores the callback's binder in the parcel,
 * and reading rebuilds the field from the binder read back.
 */
package com.xiaomi.accountsdk.activate;

import android.os.Parcel;
import android.os.Parcelable;

public class ActivateServiceResponse implements Parcelable {
  public static final Creator<ActivateServiceResponse> CREATOR = new Creator<ActivateServiceResponse>() {
    @Override
    public ActivateServiceResponse createFromParcel(Parcel source) {
      return new ActivateServiceResponse(source);
    }

    @Override
    public ActivateServiceResponse[] newArray(int size) {
      return new ActivateServiceResponse[size];
    }
  };
  private b a;

  public ActivateServiceResponse(Parcel parcel) {
    // Must read with readStrongBinder to match writeStrongBinder in writeToParcel.
    this.a = b.a_2.B(parcel.readStrongBinder());
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flg) {
    // Relies on a, which only the parcel constructor sets.
    dest.writeStrongBinder(this.a.asBinder());
  }
}
