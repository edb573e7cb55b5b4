/*
 * Two roles with fixed numeric ids, 1 for the presenter and 2 for a member; getId gives the value
 * compared with a user's role.
 */
package com.up366.live.options;

/**
 * A user's role in the live room, as its id is sent to the live SDK (user_role) and read back from
 * the room's users (User.getRole()). The presenter is the teacher, whose stream is played and
 * whom members ask to speak.
 */
public enum Role {
	ROLE_PRESENTER(1), ROLE_MENBER(2);

	private int id;

	Role(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
