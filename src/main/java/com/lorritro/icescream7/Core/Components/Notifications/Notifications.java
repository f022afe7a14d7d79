/*
 * Holds two pairs of fixed strings, each made of a lowercase underscore identifier and a display
 * name.
 */
package com.lorritro.icescream7.Core.Components.Notifications;

public class Notifications {
    public String  marketPlaceCI = "market_place";
    public String  marketPlaceCN = "MarketPlace";

    public String  packageBuilderCI = "package_builder";
    public String  packageBuilderCN = "CloudBuild";
}
