/*
 * Wraps praise entries read from the JSON key praise_list; the list starts empty, so a missing key
 * yields an empty list.
 */
package com.zenvavex.coffeelife.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OfficalPraiseListModel implements Serializable
{
	@SerializedName(value = "praise_list")
	public List<OfficalPraiseItemModel> PraiseList = new ArrayList<OfficalPraiseItemModel>();
}
