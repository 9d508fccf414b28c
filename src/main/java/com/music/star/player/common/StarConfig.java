/*
 * Holds process-wide A-B repeat state in mutable static fields, fixed numbers for the A-B stages,
 * and a current tab tag. The non-final fields have no owner, so every reader sees whatever any
 * caller last wrote.
 */
package com.music.star.player.common;

public class StarConfig {

    public static boolean ISABMODE             		        = false;											// AB current mode
    public static int AB_START             		        = 0;											    // AB Mode progress
    public static int AB_END             		        = 0;											    // AB Mode progress
    public final static boolean ISSTRICTMODE                    =  false;                                           // strict mode
    public final static int AB_TYPE_A                           =  0;                                               // A mode
    public final static int AB_TYPE_B                           =  1;                                               // B mode
    public final static int AB_TYPE_AB                          =  2;                                               // AB mode
    public final static int AB_TYPE_RUN                         =  3;                                               // AB Running
    /**
     * Mutable and starts as "real"; all code shares this one value.
     */
    public static  String curruntTabTag                         = "real";

}
