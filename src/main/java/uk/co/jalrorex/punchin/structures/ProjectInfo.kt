/*
 * A project run at a site, listed in SiteInfo.projects.
 */
package uk.co.jalrorex.punchin.structures

class ProjectInfo(
    var id: String = "",
    var name: String = ""
)
