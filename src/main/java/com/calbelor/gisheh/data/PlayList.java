package com.calbelor.gisheh.data;

import com.calbelor.gisheh.activities.AvaPlayerActivity;
import com.calbelor.gisheh.services.MusicService;

import java.util.ArrayList;
import java.util.List;

/**
 * The one shared podcast queue. files holds the items still to come; nextFile takes the first of
 * them out as the current item, so the current item is never in files.
 */
public class PlayList {
	/**
	 * The one instance all callers share. Neither it nor its list is synchronized.
	 */
	public static PlayList instance = new PlayList();

	public List<AvaItem> files = new ArrayList<AvaItem>();
	/**
	 * The player screen told about each change of the current item; null until one registers.
	 */
	public AvaPlayerActivity frontEnd;
	public MusicService service;

	private AvaItem current;

	public AvaItem getCurrent() {
		return current;
	}

	/**
	 * Removes the first queued item and makes it current, or makes current null when the queue
	 * is empty; the front end then shows it (its changeFile also refreshes the queue list).
	 */
	public AvaItem nextFile() {
		if (files.isEmpty())
			current = null;
		else
			current = files.remove(0);

		// changeFile is also called with null once the queue has run out.
		if (frontEnd != null)
			frontEnd.changeFile(current);

		return current;
	}
}
