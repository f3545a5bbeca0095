/*
 * Stand-in for the app maker's base library (com.v.service.lib): base of the app's beans.
 * Serializable, with the no-arg constructor fastjson needs for the subclasses.
 */
package com.v.service.lib.base.entity;

import java.io.Serializable;

public class BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
}
