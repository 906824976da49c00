package com.ixdanix.spilsdk.models.gamedata.promotion;

import com.ixdanix.spilsdk.models.gamedata.bundles.BundleItem;

/**
 * What a promotion gives on top of its bundle; like a bundle item, an amount of a CURRENCY, ITEM
 * or GACHA.
 */
public class ExtraEntity extends BundleItem {
}
