/*
 * Holds one pair of label and value text.
 */
package com.wellaren.data;

public final class ForumStatRow
{
	public String label;
	public String value;
}
