package com.kk.trip.modle.bean;

import java.io.Serializable;

/**
 * A live stream in the live list.
 */
public class LiveInfo implements Serializable {

}
