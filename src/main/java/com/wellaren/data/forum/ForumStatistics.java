/*
 * Integer rather than int lets a missing figure stay null instead of reading as zero.
 */
package com.wellaren.data.forum;

/**
 * A forum's figures; one that the server leaves out is null.
 */
public final class ForumStatistics
{
	public Integer totalThreads;
	public Integer totalPosts;
	public Integer totalMembers;
	public Integer activeMembers;
	public Integer totalOnline;
	public Integer guestOnline;
}
