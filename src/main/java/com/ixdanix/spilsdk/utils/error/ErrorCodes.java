/*
 * Each constant pairs a fixed numeric id with a readable message. getName returns the constant's
 * own Java identifier, so renaming a constant changes the name receivers get. Ids run from 1 to 28
 * in declaration order, with no gaps or repeats. The IAP and server time callbacks send all three
 * values together, so id, constant name and message form the error shape that listeners and Unity
 * receive.
 */
package com.ixdanix.spilsdk.utils.error;

/**
 * Errors reported to the game through the callbacks; each is sent as its id, name and message.
 */
public enum ErrorCodes {
    /**
     * Ids go out unchanged to receivers, so editing one changes what they see for that error. The
     * next unused id is 29.
     */
    LoadFailed(1, "Data container is empty!"),
    ItemNotFound(2, "Item does not exist!"),
    CurrencyNotFound(3, "Currency does not exist!"),
    BundleNotFound(4, "Bundle does not exist!"),
    WalletNotFound(5, "No wallet data stored!"),
    InventoryNotFound(6, "No inventory data stored!"),
    NotEnoughCurrency(7, "Not enough balance for currency!"),
    ItemAmountToLow(8, "Could not remove item as amount is too low!"),
    CurrencyOperation(9, "Error updating wallet!"),
    ItemOperation(10, "Error updating item to player inventory!"),
    BundleOperation(11, "Error adding bundle to player inventory!"),
    GachaOperation(12, "Error opening gacha!"),
    NotEnoughGachaBoxes(13, "Not enough gacha boxes in the inventory!"),
    UniqueItemAdd(14, "Error adding unique item to player inventory!"),
    ContainerOperation(15, "Error updating container progress!"),
    MissionOperation(16, "Error updating mission progress!"),
    TieredEventClaimTierError(17, "Error claiming tier reward!"),
    TieredEventShowProgressError(18, "Error showing tier progress!"),
    TieredEventUpdateProgressError(19, "Error updating tier progress!"),
    ImageLoadFailedError(20, "Error loading image!"),
    ConfigServerError(21, "Error retrieving the game config from the server!"),
    ServerTimeRequestError(22, "Error retrieving the server time!"),
    DailyBonusServerError(23, "Error retrieving the daily bonus from the server!"),
    SplashScreenServerError(24, "Error retrieving the splash screen from the server!"),
    LiveEventServerError(25, "Error retrieving the live event from the server!"),
    RewardServerError(26, "Error claiming the reward token from the server!"),
    IAPServerError(27, "Error validating the purchase with the server!"),
    LoginFailed(28, "The login was refused!");

    /**
     * Both fields are final and set only by the constructor, so a constant's id and message never
     * change at run time.
     */
    private final int id;
    private final String message;

    ErrorCodes(int id, String message) {
        this.id = id;
        this.message = message;
    }

    public int getId() {
        return id;
    }

    /**
     * name() returns the identifier exactly as declared; for example, IAPServerError gives
     * "IAPServerError".
     */
    public String getName() {
        return name();
    }

    public String getMessage() {
        return message;
    }
}
