// Stand-in for the XUI Views library's xuiviewsutils module: mn only names the type.
package com.sytetec.pvezhcconfig;

public class xuiviewsutils {
}
