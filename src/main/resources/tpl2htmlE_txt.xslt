<?xml version="1.0" encoding="UTF-8"?>
<!-- edit: the view, with each text and form element as a field named by its prop/key/@id (a check or radio box by its @group, when it has one) -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="html" encoding="UTF-8" indent="no"/>
	<xsl:param name="picsrc"/>
	<xsl:param name="radios"/>

	<xsl:template match="/">
		<html><body><xsl:apply-templates select="*/*"/></body></html>
	</xsl:template>

	<xsl:template match="*">
		<xsl:apply-templates select="*"/>
	</xsl:template>

	<xsl:template match="prop|structs|postils"/>

	<xsl:template match="*[prop/key/@visible='False']" priority="2"/>

	<xsl:template match="panel">
		<div id="{prop/key/@id}"><xsl:apply-templates select="*"/></div>
	</xsl:template>

	<xsl:template match="paragraph">
		<p><xsl:apply-templates select="*"/></p>
	</xsl:template>

	<xsl:template match="text">
		<span><xsl:value-of select="."/></span>
	</xsl:template>

	<xsl:template match="textelement|formelement">
		<input type="text" name="{prop/key/@id}" id="{prop/key/@id}" value="{text}"/>
	</xsl:template>

	<xsl:template match="formelement[@type='checkbox' or @type='radiobutton']">
		<input id="{prop/key/@id}" value="{@matchvalue}">
			<xsl:attribute name="name">
				<xsl:choose>
					<xsl:when test="@group!=''"><xsl:value-of select="@group"/></xsl:when>
					<xsl:otherwise><xsl:value-of select="prop/key/@id"/></xsl:otherwise>
				</xsl:choose>
			</xsl:attribute>
			<xsl:attribute name="type">
				<xsl:choose>
					<xsl:when test="@type='checkbox'">checkbox</xsl:when>
					<xsl:otherwise>radio</xsl:otherwise>
				</xsl:choose>
			</xsl:attribute>
			<xsl:if test="@checked='1'"><xsl:attribute name="checked">checked</xsl:attribute></xsl:if>
		</input>
		<xsl:value-of select="text"/>
	</xsl:template>

	<xsl:template match="objectelement[@type='image']">
		<img src="{$picsrc}{prop/key/@id}"/>
	</xsl:template>

	<xsl:template match="table">
		<table border="1"><xsl:apply-templates select="*"/></table>
	</xsl:template>

	<xsl:template match="tablerow">
		<tr><xsl:apply-templates select="*"/></tr>
	</xsl:template>

	<xsl:template match="tablecell">
		<td><xsl:apply-templates select="*"/></td>
	</xsl:template>
</xsl:stylesheet>
