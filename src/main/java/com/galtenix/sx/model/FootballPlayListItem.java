/*
 * Groups four public, non-final lists. Each starts as an empty ArrayList, so they are non-null
 * unless a caller assigns a new value.
 */
package com.galtenix.sx.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FootballPlayListItem implements Serializable {
	public List<FootBallLotteryItem> mAllList = new ArrayList<FootBallLotteryItem>();
	public List<FootBallLotteryItem> mSelectList = new ArrayList<FootBallLotteryItem>();
	public List<FootBallLotteryItem> mShowList = new ArrayList<FootBallLotteryItem>();
	public List<EventItem> mEventList = new ArrayList<EventItem>();
}
