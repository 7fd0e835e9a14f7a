/*
 * Stand-in for MagicIndicator's badge anchor enum (JitPack only, not served); only its type is used.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge;

/**
 * Unlike MagicIndicator's enum, this one has no constants.
 */
public enum BadgeAnchor {}
