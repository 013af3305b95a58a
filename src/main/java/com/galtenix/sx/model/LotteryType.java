/*
 * Defines an empty interface; implementing it adds a type marker and nothing else.
 */
package com.galtenix.sx.model;

public interface LotteryType
{
}
