/*
 * Carries an energy change together with its purchase details. Only the amount and the transaction
 * id go into the body, combined by HardwareMessage.create; the product id, purchase token and
 * developer payload are kept as fields for the getters and for parceling. A static factory builds
 * a fixed negative change for the home-screen case. writeToParcel and the Parcel constructor
 * handle the five fields in one order after the superclass state, so the two must change together.
 */
package com.zenbefen.android.model.protocol.action.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.HardwareMessage;

public class AddEnergyAction extends ServerAction {

    private final java.lang.String productId;
    private final String transactionId;
    private final java.lang.String purchaseToken;
    private final java.lang.String developerPayload;
    private final int energyAmount;

    public AddEnergyAction(int energyAmount,
                           String productId, String transactionId,
                           String purchaseToken, String developerPayload) {
        // Passes a raw numeric code to the superclass rather than an Action constant.
        super((short) 37);

        this.energyAmount = energyAmount;
        this.productId = productId;
        this.transactionId = transactionId;
        this.purchaseToken = purchaseToken;
        this.developerPayload = developerPayload;

        setBody(HardwareMessage.create(energyAmount, transactionId));
    }

    /**
     * Builds a change of -100 with no product id, "homeScreen" as the transaction id, and an empty
     * token and payload, so the body carries -100 and "homeScreen".
     */
    public static AddEnergyAction createHomeScreenWidgetRemoveEnergy() {
        return new AddEnergyAction(-100, null, "homeScreen", "", "");
    }

    private AddEnergyAction(Parcel parcel) {
        super(parcel);

        // Reads in the order writeToParcel writes: productId, transactionId, purchaseToken,
        // developerPayload, then energyAmount.
        this.productId = parcel.readString();
        this.transactionId = parcel.readString();
        this.purchaseToken = parcel.readString();
        this.developerPayload = parcel.readString();
        this.energyAmount = parcel.readInt();
    }

    public static final Parcelable.Creator<AddEnergyAction> CREATOR = new Parcelable.Creator<AddEnergyAction>() {
        public AddEnergyAction createFromParcel(Parcel parcel) {
            return new AddEnergyAction(parcel);
        }

        public AddEnergyAction[] newArray(int size) {
            return new AddEnergyAction[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);

        out.writeString(productId);
        out.writeString(transactionId);
        out.writeString(purchaseToken);
        out.writeString(developerPayload);
        out.writeInt(energyAmount);
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public int getEnergyAmount() {
        return energyAmount;
    }

    public String getProductId() {
        return productId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getTransactionId() {
        return transactionId;
    }
}
