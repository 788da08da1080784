package com.kk.trip.modle.bean;

import java.io.Serializable;

/**
 * A live stream in the live list; no member is read yet.
 */
public class LiveInfo implements Serializable {
}
