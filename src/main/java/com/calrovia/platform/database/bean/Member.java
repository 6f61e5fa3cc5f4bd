/*
 * Plain row of the member table; saveMember writes every field and queryMembers reads them all
 * back.
 */
package com.calrovia.platform.database.bean;

/**
 * A family member. picture is the stored file name in the portrait folder, pictureUrl where the
 * picture can be downloaded. sex is 0 for male, 1 for female.
 */
public class Member {
	public String id;
	public String name;
	public int age;
	public int sex;
	public String picture;
	public String pictureUrl;
}
