/*
 * The forum manager keeps one instance per module id and fills config and user in place, so every
 * reader of that module sees the updates.
 */
package com.wellaren.data.forum;

/**
 * What is known of one forum module: the config its server gave and the signed-in user.
 */
public final class ForumModuleData
{
	/** The forum's flags, each "1" for on. */
	public static final class Config
	{
		public String signUpEnabled;
		public String guestMemberList;
		public String guestSearchEnabled;
		public String messageEnabled;
		public String conversationEnabled;
		public String memberListHidden;
	}

	public static final class User
	{
		public String userName;
		public long userId;
		public String avatarUrl;
	}

	public final long moduleId;
	public Config config;
	/**
	 * Null until a sign-in succeeds; isSignedIn tests only this field.
	 */
	public User user;

	public ForumModuleData(long moduleId)
	{
		this.moduleId = moduleId;
	}

	public boolean isSignedIn()
	{
		return user != null;
	}

	public boolean isMemberListHidden()
	{
		// Every flag check is false while config is null, as before the server's config has
		// loaded, and for any value other than exactly "1".
		return config != null && "1".equals(config.memberListHidden);
	}

	public boolean isMessageEnabled()
	{
		return config != null && "1".equals(config.messageEnabled);
	}

	public boolean isConversationEnabled()
	{
		return config != null && "1".equals(config.conversationEnabled);
	}

	public boolean isGuestSearchEnabled()
	{
		return config != null && "1".equals(config.guestSearchEnabled);
	}
}
